package basic.common.model;

import android.content.Context;

import basic.common.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Implements Serializable without a serialVersionUID, so the runtime derives one from the class
 * shape.
 */
public class FaceObject implements Serializable {
	private int id; // 用于查看是否是原路径的图片，还是选择的不同需要加路径的路径
	private boolean isChecked;
	private int resourceId; // 对应的锁选中的显示的图片
	private String character; // 对应的文字

	private String faceName; // 表情对应的图片name
	private String emoji; // 表情内容：系统表情对应的文字，或者用户自定义分享的网络图片的地址
	private int souecePathType; // 表情的来源：1 为本地，2 为网络

	private String fileName; // 文件的名称
	private String filePath; // 文件的本地路径path
	private long fileSize;// 文件的尺寸大小
	private long fileTime;// 文件多长时间
	private int fileType; // 文件类型，图片、视频、语音、文字
	private String imageSize; // 图片的尺寸
	private String pageJSon;
	private String fileImagePath; // 文件截图或者视频第一帧的缩略图

	public static FaceObject newInstanceWithStr(JSONObject jsonObj) {
		FaceObject faceObject = new FaceObject();
		if (jsonObj != null) {
			try {
				// Any exception from JsonUtil is printed, and the object is returned as far as it
				// was filled; the result is never null.
				JsonUtil.newInstaceFromJson(jsonObj, faceObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return faceObject;
	}

	public FaceObject() {
	}

	public FaceObject(Context context, String faceName, String character) {
		this.character = character;
		this.faceName = faceName;
		try {
			// Looks up a drawable named faceName + "_big" in this app's own package, e.g. "smile"
			// becomes "smile_big". A missing drawable yields 0. A null context throws inside the
			// try and also leaves resourceId at 0.
			int id = context.getResources().getIdentifier(faceName + "_big", "drawable", context.getPackageName());
			// Value object for one emoji or picker item. It is one of three kinds: a drawable
			// looked up by face name, a text emoji built from a code point, char or string, or a
			// file-backed item with path, size, duration and thumbnail fields. newInstanceWithStr
			// fills fields from JSON through JsonUtil and still returns an object if that fails.
			// The text factories set resourceId to 0, the same value getIdentifier returns when no
			// drawable exists, so 0 marks an item without a drawable.
			resourceId = id;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public FaceObject(String filePath, int id) {
		this.filePath = filePath;
		this.id = id;
	}

	public FaceObject(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * The code point becomes the emoji text through newString.
	 */
	public static FaceObject fromCodePoint(int codePoint) {
		FaceObject faceObject = new FaceObject();
		faceObject.setEmoji(newString(codePoint));
		faceObject.setResourceId(0);
		return faceObject;
	}

	/**
	 * The char is stored as a one-character string, so a lone surrogate char stays unpaired.
	 */
	public static FaceObject fromChar(char c) {
		FaceObject faceObject = new FaceObject();
		faceObject.setEmoji(Character.toString(c));
		faceObject.setResourceId(0);
		return faceObject;
	}

	public static FaceObject fromChars(String str) {
		FaceObject faceObject = new FaceObject();
		faceObject.setEmoji(str);
		faceObject.setResourceId(0);
		return faceObject;
	}

	public static final String newString(int codePoint) {
		// Code points below 0x10000 fit in one char. Supplementary ones, e.g. 0x1F600, need the
		// two-char surrogate pair that Character.toChars builds, which throws
		// IllegalArgumentException for an invalid code point.
		if (Character.charCount(codePoint) == 1) {
			return String.valueOf((char) codePoint);
		} else {
			return new String(Character.toChars(codePoint));
		}
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getFaceName() {
		return faceName;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}

	public String getEmoji() {
		return emoji;
	}

	public void setEmoji(String mCodes) {
		this.emoji = mCodes;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	public static final int FACE_RESOURCE = 1;
	public static final int FACE_EMOJI = 2;
	public static final int FACE_CUSTOM = 3;

	public int getSouecePathType() {
		return souecePathType;
	}

	public void setSouecePathType(int souecePathType) {
		this.souecePathType = souecePathType;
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

	@Override
	public String toString() {
		return "FaceObject{" + "id=" + id + ", isChecked=" + isChecked + ", resourceId=" + resourceId + ", character='"
				+ character + '\'' + ", faceName='" + faceName + '\'' + ", emoji='" + emoji + '\'' + ", souecePathType="
				+ souecePathType + ", fileName='" + fileName + '\'' + ", filePath='" + filePath + '\'' + ", fileSize="
				+ fileSize + ", fileTime=" + fileTime + ", fileType=" + fileType + ", imageSize='" + imageSize + '\''
				+ ", pageJSon='" + pageJSon + '\'' + ", fileImagePath='" + fileImagePath + '\'' + '}';
	}
}
