/*
 * Full-screen video player built on the base activity's setup. After the theme is set from the
 * intent, the base onCreate inflates the default video layout, and then a chain of hooks runs:
 * content view, progress bar lookup, reading the source from KEY_VIDEO_SRC, VideoView preparation,
 * listener registration and playback start. Each hook is protected so a subclass can replace one
 * step, but later steps read fields that earlier steps set, so the order must hold.
 */
package basic.common.widget.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import basic.common.util.ImageUrlUtil;

import com.kx.android.farm.R;

/**
 * @class: BaseVideoActivity 
 * @name:  播放视频的基类：提供了播放视频的基本流程。
 * @description: 需要子类实现下面方法：
 *                 1、配置Intent,通过扩展KEY_LAYOUT添加外部自定义的Layout，必要时重写onSetContentView方法
 *                 2、通过扩展KEY_THEME，设置自定义theme
 *                 3、通过扩展KEY_VIDEO_SRC,设置视频源地址  
 */
public
class BaseVideoActivity extends AbsBaseFragmentActivity{

	public static final String KEY_VIDEO_SRC ="Key_video_src";
	public static final String KEY_THEME ="Key_theme";
	public static final String KEY_LAYOUT ="Key_layout";

	protected VideoView videoView;
	protected ProgressBar pb;
	
	//视频源地址：本地地址或网络地址
	protected String videoSrcURL;
	
	/**
	 * Values accepted by showTextDialog's dialogType.
	 */
	protected static final int DIALOG_TYPE_MSG = 0;
	protected static final int DIALOG_TYPE_FATAL_ERROR = 99;
	

	/**
	 * The theme is set before the base onCreate, which sets the layout from getInflateLayout, so
	 * the window is built with it.
	 */
	@Override
	protected
	void onCreate(Bundle savedInstanceState) {
		onSetTheme(getIntent());
		super.onCreate(savedInstanceState);
		
		Intent intent = this.getIntent();
		onSetContentView(intent);
		onGetProgressBar();
		onGetVideoSource(intent);
		// The field is assigned here from the returned view; onRegisterListener and onPlayVideo
		// read it, so they must run after this line.
		videoView = onPrepareVideo();
		onRegisterListener();
		onPlayVideo();
	}
	
	protected
	void onRegisterListener() {
		
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener(){
			@Override
			public
			boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own; pressing OK in this dialog finishes the activity.
				showTextDialog("提示信息",  "抱歉！播放视频时遇到错误...",DIALOG_TYPE_FATAL_ERROR);
				//遇到无法恢复的错误(must ok)

                return true;

			}
		});
		
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

			@Override
			public
			void onPrepared(MediaPlayer mp) {
				// The spinner is hidden once the media is prepared.
				if (pb != null && pb.isShown()) {
					pb.setVisibility(View.GONE);
				}
			}
			
		});
		
	}
	
	/**
	 * 获取progressBar(为了提升用户体验)
	 */
	protected
	void onGetProgressBar() {
		// Null when the layout has no such view; onPrepared checks for that.
		pb = (ProgressBar)findViewById(R.id.video_progress_bar);
	}

	@Override
	protected
	int getInflateLayout() {
		return R.layout.default_video_view_layout;
	}

	/**
	 * 如果当前有新的layout需要添加并展示执行此方法
	 * 缺省为播放视频界面
	 */
	protected
	void onSetContentView(Intent intent) {
	}

	@Override
	protected
	void setUpView(View view) {

	}

	/**
	 * 设置VideoView所在的界面的主题，默认全屏显示.
	 */
	protected
	void onSetTheme(Intent intent) {
		// Falls back to the black full-screen theme with no title bar when the intent lacks
		// KEY_THEME.
		int appTheme = intent.getIntExtra(KEY_THEME, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		setTheme(appTheme);
	}

	/**
	 * 提供视频源地址：本地地址或网络地址
	 */
	protected
	void onGetVideoSource(Intent intent) {
		
		try {
			// Null when the extra is absent.
			videoSrcURL = intent.getStringExtra(KEY_VIDEO_SRC);
		} catch (Exception e) {

		}
		
		
	}

	/**
	 * 准备ready.
	 * 
	 * @return the video view
	 */
	protected
	VideoView onPrepareVideo() {
		if(ImageUrlUtil.isLocalPath(videoSrcURL) && !videoSrcURL.startsWith("file://")){
			videoSrcURL = "file://" + videoSrcURL;
		}else if(!ImageUrlUtil.isLocalPath(videoSrcURL)){
			videoSrcURL = ImageUrlUtil.formatPictureUrl(videoSrcURL);
		}
		
		Uri uri = Uri.parse(videoSrcURL);
		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		
		// 设置视频控制器
		videoView.setMediaController(new MediaController(this));
		
		// 设置视频路径
		videoView.setVideoURI(uri);
		
		return videoView;
	}

	/**
	 * 开始播放.
	 */
	protected
	void onPlayVideo() {

		// VideoView accepts start before preparation finishes and begins playback once the media
		// is ready.
		videoView.start();
		
		videoView.requestFocus();
		
	}
	
	/**
	 * 显示提示对话框
	 * @param title
	 * @param msg
	 * @param dialogType
	 */
	protected
	void showTextDialog(String title,String msg,int dialogType) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(title);
		builder.setMessage(msg);
		// For type 0, OK only closes the dialog; for type 99, OK also finishes the activity.
		if(dialogType == DIALOG_TYPE_MSG){
			builder.setPositiveButton("确定",null);
		}else if(dialogType == DIALOG_TYPE_FATAL_ERROR){
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public
				void onClick(DialogInterface dialog, int which) {
					 finish();
				}
			});
		}
		
		Dialog notice = builder.create();

		notice.setCanceledOnTouchOutside(false);
		// The dialog cannot be cancelled, so the user has to press OK to close it.
		notice.setCancelable(false);
		notice.show();
	}

}
