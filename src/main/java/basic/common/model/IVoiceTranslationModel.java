/*
 * Contract for an item whose local voice file can be translated to text. It exposes the file path,
 * keeps an interim text result, receives the final result, and tells whether two items are the
 * same.
 */
package basic.common.model;

public interface IVoiceTranslationModel {
    /** 获取本地语音文件 */
    public String getLocalVoiceFilePath();

    /** 设置临时的语音翻译文字结果 */
    public void setTempVoiceTranslateText(String translateText);

    /** 获取临时语音翻译文字结果 */
    public String getTempVoiceTranslateText();

    /** 處理咨詢結果，一定要在該函數中調用notify_change方法 */
    public void dealTranslateResult(boolean isSusses, String translateResult);

    /** 检查两个Model是否为同一个 */
    public boolean checkSameModel(IVoiceTranslationModel model);

    /** 当前语音是否能够翻译 */
    public boolean canTranslate();
}
