/*
 * Serializable description of one media attachment, local or remote: path, size, duration, type,
 * image size, thumbnail, layout strings, and fields filled when it comes from a replay list.
 * newInstanceWithStr fills it from JSON and returns an empty instance on failure. setFilePath also
 * records a local-looking path in fileLocalPath, so a later remote path in filePath leaves the
 * earlier local path available. equals and hashCode compare only some of the fields, so extra
 * fields can differ between equal objects.
 */
package basic.common.model;

import basic.common.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 多媒体资源
 */

public class MediaResource implements Serializable {
	private static final long serialVersionUID = 0l;

	public static final int SOURCE_PATH_TYPE_lOCAL = 0;
	public static final int SOURCE_PATH_TYPE_NET = 1;

	private int sourcePathType; // 资源的来源：0 为本地，1 为网络
	private String fileName; // 文件的名称
	private String filePath; // 文件的本地路径path or 网络地址
	private String fileLocalPath;
	private long fileSize;// 文件的尺寸大小
	private long fileTime;// 文件多长时间
	private int fileType; // 文件类型，图片、视频、语音、文字
	private String imageSize; // 图片的尺寸
	private String pageJSon; // PDF的Json
	private String fileImagePath; // 文件截图或者视频第一帧的缩略图
	private String rowCountAry;// 左封面下的行数
	private String rowCountAryAndroid;// android左封面下的行数
	private String content;
	private String shortPath;
	private long fromPersonAid;// 来自视频播放回放列表赋值
	private long fromCreateTime;// 来自视频播放回放列表赋值
	private String fromPersonName;// 来自视频播放回放列表赋值
	private String fromPersonLogo;// 来自视频播放回放列表赋值
	private String extJson1;

	public static MediaResource newInstanceWithStr(JSONObject jsonObj) {
		MediaResource emoji = new MediaResource();
		if (jsonObj != null) {
			try {
				// Exceptions from JsonUtil are printed, and the returned instance may be only
				// partly filled, but it is never null.
				JsonUtil.newInstaceFromJson(jsonObj, emoji);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return emoji;
	}

	public MediaResource() {
	}

	public String getExtJson1() {
		return extJson1;
	}

	public void setExtJson1(String extJson1) {
		this.extJson1 = extJson1;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getShortPath() {
		return shortPath;
	}

	public void setShortPath(String shortPath) {
		this.shortPath = shortPath;
	}

	public int getSourcePathType() {
		return sourcePathType;
	}

	public void setSourcePathType(int souecePathType) {
		this.sourcePathType = souecePathType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		// A path counts as local unless it begins with "/upload" or "http". For example,
		// "/sdcard/a.jpg" is copied to fileLocalPath, while a path starting with http or
		// "/upload/a.jpg" leaves fileLocalPath unchanged. A null path never clears fileLocalPath.
		// The prefix test is case-sensitive.
		if ((filePath != null) && !filePath.startsWith("/upload") && !filePath.startsWith("http"))
			setFileLocalPath(filePath);
		this.filePath = filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getFileTime() {
		return fileTime;
	}

	public void setFileTime(long fileTime) {
		this.fileTime = fileTime;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getPageJSon() {
		return pageJSon;
	}

	public void setPageJSon(String pageJSon) {
		this.pageJSon = pageJSon;
	}

	public String getImageSize() {
		return imageSize;
	}

	public void setImageSize(String imageSize) {
		this.imageSize = imageSize;
	}

	public String getFileImagePath() {
		return fileImagePath;
	}

	public void setFileImagePath(String fileImagePath) {
		this.fileImagePath = fileImagePath;
	}

	public String getRowCountAry() {
		return rowCountAry;
	}

	public void setRowCountAry(String rowCountAry) {
		this.rowCountAry = rowCountAry;
	}

	public String getRowCountAryAndroid() {
		return rowCountAryAndroid;
	}

	public void setRowCountAryAndroid(String rowCountAryAndroid) {
		this.rowCountAryAndroid = rowCountAryAndroid;
	}

	public long getFromPersonAid() {
		return fromPersonAid;
	}

	public void setFromPersonAid(long fromPersonAid) {
		this.fromPersonAid = fromPersonAid;
	}

	public long getFromCreateTime() {
		return fromCreateTime;
	}

	public void setFromCreateTime(long fromCreateTime) {
		this.fromCreateTime = fromCreateTime;
	}

	public String getFromPersonName() {
		return fromPersonName;
	}

	public void setFromPersonName(String fromPersonName) {
		this.fromPersonName = fromPersonName;
	}

	public String getFromPersonLogo() {
		return fromPersonLogo;
	}

	public void setFromPersonLogo(String fromPersonLogo) {
		this.fromPersonLogo = fromPersonLogo;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// MediaResource.
		if (o == null || getClass() != o.getClass())
			return false;

		MediaResource that = (MediaResource) o;

		if (sourcePathType != that.sourcePathType)
			return false;
		if (fileSize != that.fileSize)
			return false;
		if (fileTime != that.fileTime)
			return false;
		if (fileType != that.fileType)
			return false;
		// Compared string fields may be null; two null fields are treated as equal.
		if (fileName != null ? !fileName.equals(that.fileName) : that.fileName != null)
			return false;
		if (filePath != null ? !filePath.equals(that.filePath) : that.filePath != null)
			return false;
		if (fileLocalPath != null ? !fileLocalPath.equals(that.fileLocalPath) : that.fileLocalPath != null)
			return false;
		if (imageSize != null ? !imageSize.equals(that.imageSize) : that.imageSize != null)
			return false;
		if (rowCountAryAndroid != null ? !rowCountAryAndroid.equals(that.rowCountAryAndroid) : that.rowCountAryAndroid != null)
			return false;
		if (rowCountAry != null ? !rowCountAry.equals(that.rowCountAry) : that.rowCountAry != null)
			return false;
		if (content != null ? !content.equals(that.content) : that.content != null)
			return false;
		if (shortPath != null ? !shortPath.equals(that.shortPath) : that.shortPath != null)
			return false;

		return fileImagePath != null ? fileImagePath.equals(that.fileImagePath) : that.fileImagePath == null;

	}

	@Override
	public int hashCode() {
		// Mixes every field that equals compares except rowCountAry and rowCountAryAndroid.
		// Leaving fields out keeps equal objects with equal hashes, because equality already
		// requires those fields to match. Null strings contribute 0 to each 31-multiplied step.
		int result = sourcePathType;
		result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
		result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
		result = 31 * result + (fileLocalPath != null ? fileLocalPath.hashCode() : 0);
		// Folds the 64-bit value into 32 bits by XOR-ing its high and low halves, as Long.hashCode
		// does. For example, fileSize 1 contributes 1, and 0x100000001 contributes 0.
		result = 31 * result + (int) (fileSize ^ (fileSize >>> 32));
		result = 31 * result + (int) (fileTime ^ (fileTime >>> 32));
		result = 31 * result + fileType;
		result = 31 * result + (imageSize != null ? imageSize.hashCode() : 0);
		result = 31 * result + (fileImagePath != null ? fileImagePath.hashCode() : 0);
		result = 31 * result + (content != null ? content.hashCode() : 0);
		result = 31 * result + (shortPath != null ? shortPath.hashCode() : 0);
		return result;
	}

	/**
	 * Set either directly or as a side effect of setFilePath with a local-looking path.
	 */
	public String getFileLocalPath() {
		return fileLocalPath;
	}

	public void setFileLocalPath(String fileLocalPath) {
		this.fileLocalPath = fileLocalPath;
	}

	@Override
	public String toString() {
		// Omits extJson1 and the four "from" fields.
		return "MediaResource{" + "sourcePathType=" + sourcePathType + ", fileName='" + fileName + '\''
				+ ", filePath='" + filePath + '\'' + ", fileLocalPath='" + fileLocalPath + '\''+ ", fileSize="
				+ fileSize + ", fileTime=" + fileTime + ", fileType=" + fileType + ", imageSize='" + imageSize + '\''
				+ ", pageJSon='" + pageJSon + '\'' + ", fileImagePath='" + fileImagePath + '\'' + ", rowCountAry='"
				+ rowCountAry + '\'' + ", rowCountAryAndroid='" + rowCountAryAndroid + '\'' + ", content='" + content
				+ '\'' + ", shortPath='" + shortPath + '\'' + '}';
	}
}
