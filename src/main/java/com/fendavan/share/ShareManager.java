/*
 * Shows a bottom-anchored share dialog whose look and channel grid come from a ShareSetting, and
 * hands the chosen channel to a listener or to built-in email, Twitter, Facebook or SMS intents.
 * init fetches settings text from the server into a static string, which getShareSetting later
 * parses. show builds the dialog with createDialog, styles it through setShareSettings and then
 * displays it. Grid clicks pass through MyItemClickListener to the send methods, which read
 * mShareSettings and launch from the Activity held while the dialog is open. Dismissing clears
 * both the dialog and the Activity, so the next show rebuilds everything.
 */
package com.fendavan.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavan.common.cache.HttpApiHelper;
import com.fendavan.common.image.SharedImageFetcher;
import com.fendavan.common.util.Util;
import com.fendavan.lib.rokostickers.R;
import com.fendavan.share.data.ShareSetting;
import com.fendavan.share.net.HttpHelper;
import com.fendavan.share.net.HttpTask;
import com.fendavan.share.utils.Constants;
import com.fendavan.share.utils.IntentUtil;
import com.fendavan.share.utils.RequestBuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareManager {

	/**
	 * Used for string resources, display metrics, the content resolver and the shared image
	 * fetcher; set once in the constructor.
	 */
	public Context mContext;
	/**
	 * Optional hook consulted before the built-in share actions; returning true from it suppresses
	 * them.
	 */
	public OnShareClickListener mSharedClickListener;
	/**
	 * Non-null only between createDialog and dismissal; show treats null as the signal to build a
	 * new dialog.
	 */
	public Dialog mDialog;
	/**
	 * Activity passed to show; the share intents are launched from it, and it is cleared on
	 * dismiss.
	 */
	private Activity mActivity;
	public ImageButton mClose;
	public TextView mCloseTxt;
	public Button mCancel;
	public GridView mChannelGridView;
	public LinearLayout mBackground;
	public LinearLayout mDoneLayout;
	public TextView mMessageViewText, mPrompt;
	public ImageView mMessageViewthumbnail;
	/**
	 * Settings for the current dialog, set by show or getShareSetting and read by every send
	 * method.
	 */
	public ShareSetting mShareSettings;
	/**
	 * Holds the instance most recently created by getInstant.
	 */
	public static ShareManager mShareManager;
	public ChannelAdapter adapter;
	private View view;
	/**
	 * Raw settings response shared by all instances; null until the request made in getSettingData
	 * answers.
	 */
	private static String mShareData;

	public interface OnShareClickListener {
		/**
		 * Return true to mark the click as handled, which skips the default intent for that
		 * channel.
		 */
		boolean onShareClick(int channel, ShareSetting shareSettings);
	}

	public void setOnShareClickListener(OnShareClickListener l) {
		mSharedClickListener = l;
	}

	/**
	 * Starts the settings request; call it early so mShareData is filled before getShareSetting
	 * runs.
	 */
	public static void init(Context context) {
		getSettingData(context);
	}
	
    /**
     * Creates a fresh instance on every call rather than reusing the stored one, and records it in
     * mShareManager.
     */
    public static ShareManager getInstant(Context context) {
        mShareManager = new ShareManager(context);
        return mShareManager;
    }
    
    public ShareManager(Context context) {
    	mContext = context;
    }

	/**
	 * Builds the translucent, title-less dialog and wires its views. It must run before
	 * setShareSettings, which writes into the views found here. A new ChannelAdapter is made each
	 * time, so the grid starts empty until the settings supply channels.
	 */
	protected void createDialog(Activity context) {
		mActivity = context;
		mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater
				.inflate(R.layout.share_layout, null);
		mClose = (ImageButton) view.findViewById(R.id.share_close);
		mCloseTxt = (TextView) view.findViewById(R.id.share_close_text);
		mDoneLayout = (LinearLayout) view.findViewById(R.id.share_cancel_layout);
		mCancel = (Button) view.findViewById(R.id.share_cancel);
		mBackground = (LinearLayout) view.findViewById(R.id.share_bg);
		mMessageViewthumbnail = (ImageView) view.findViewById(R.id.message_view_thumbnail);
		mMessageViewText = (TextView) view.findViewById(R.id.message_view_text);
		mPrompt = (TextView) view.findViewById(R.id.prompt_view_text);
		mChannelGridView = (GridView) view.findViewById(R.id.share_channel);
		adapter = new ChannelAdapter(mActivity);
		mChannelGridView.setAdapter(adapter);
		mChannelGridView.setOnItemClickListener(new MyItemClickListener());
		MyOnClickListener myOnClick = new MyOnClickListener();
		mClose.setOnClickListener(myOnClick);
		mCancel.setOnClickListener(myOnClick);
		mCloseTxt.setOnClickListener(myOnClick);
		mDialog.setContentView(view);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Resetting these fields lets show build a new dialog next time and drops the
				// Activity reference once the dialog is gone.
				mDialog = null;
				mActivity = null;
			}
		});
		// Anchors the dialog window to the bottom edge of the screen and applies the mystyle
		// window animation.
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.mystyle);  //添加动画!
	}
	
	/**
	 * Requests the host path plus share/settings with a cache-first policy and keeps the text
	 * response in the static mShareData; the background callback does nothing.
	 */
	private static void getSettingData(Context context) {
      	RequestBuilder buf = new RequestBuilder();
      	buf.appendPath(Util.HTTP_HOST);
      	buf.appendPath("share/settings");

      	HttpApiHelper.callAPI(context, HttpApiHelper.CallbackType.CacheFirst,
      			buf.toString(), null, new HttpApiHelper.StringResponseListener() {
      		@Override
      		public void onResponse(String response, boolean isCacheData) {
      			// Whether the text is cached or fresh, it overwrites the stored string.
      			mShareData = response;
      		}

      		@Override
      		public void onBackgrounResponse(String content, boolean isCacheData) {
      		}
      	});
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// All three close controls share this listener; any of them dismisses the dialog,
			// which triggers the dismiss reset.
			if (v == mClose || v == mCancel || v == mCloseTxt) {
				mDialog.dismiss();
			}
		}

	}

	private class MyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item comes from the adapter's list, which setShareSettings points at the
			// settings' channel list.
			ShareSetting.ChannelItem item = adapter.mList.get(position);
			// The external listener gets the first say; the built-in action runs only when no
			// listener is set or it returns false.
			if (mSharedClickListener != null) {
				if (mSharedClickListener.onShareClick(item.channelType,
						mShareSettings)) {
					return;
				}
			}
			// Type codes map as 1 email, 2 Twitter, 3 Facebook and 4 SMS, matching the icons
			// chosen in ViewHolder.bindData; any other code does nothing.
			if (item.channelType == 1) {
				sendMail();
			} else if (item.channelType == 3) {
				sendFacebook();
			}else if (item.channelType == 4){
				sendSMS();
			} else if (item.channelType == 2) {
				sendTwitter();
			}
		}
	}

	private void sendFacebook() {
		Intent i = new Intent();
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, mShareSettings.subject);
		String text = mShareSettings.sendContentFacebook != null ? mShareSettings.sendContentFacebook
				: mShareSettings.sendContent;
		if (text == null) {
			text = mContext.getResources().getString(R.string.simpleMessage);
		} 
		String type = "text/plain";
		i.putExtra(android.content.Intent.EXTRA_TEXT, text);
		if (mShareSettings.mImageUri != null) {
			i.putExtra(Intent.EXTRA_STREAM, mShareSettings.mImageUri);
			type = "image/*";
		}
		String title = mContext.getResources().getString(
				R.string.sendFaceBookTitle);
		IntentUtil.shareViaFaceBook(mActivity, title, i, type);
	}

	/**
	 * Uses the same fallback chain as sendFacebook with the Twitter-specific text, but passes no
	 * MIME type to IntentUtil.
	 */
	private void sendTwitter() {
		Intent i = new Intent();
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, mShareSettings.subject);
		String text = mShareSettings.sendContentTwitter != null ? mShareSettings.sendContentTwitter
				: mShareSettings.sendContent;
		if (text == null) {
			text = mContext.getResources().getString(R.string.simpleMessage);
		}
		i.putExtra(android.content.Intent.EXTRA_TEXT, text);
		if (mShareSettings.mImageUri != null) {
			i.putExtra(Intent.EXTRA_STREAM, mShareSettings.mImageUri);
		}
		String title = mContext.getResources().getString(
				R.string.sendTwitterTitle);
		IntentUtil.shareViaTwitter(mActivity, title, i);
	}

	/**
	 * Uses the email-specific text with the same fallback chain; the subject and optional image
	 * stream go in as extras.
	 */
	private void sendMail() {
		Intent i = new Intent();
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, mShareSettings.subject);
		String text = mShareSettings.sendContentEmail != null ? mShareSettings.sendContentEmail
				: mShareSettings.sendContent;
		if (text == null) {
			text = mContext.getResources().getString(R.string.simpleMessage);
		}
		i.putExtra(android.content.Intent.EXTRA_TEXT, text);
		if (mShareSettings.mImageUri != null) {
			i.putExtra(Intent.EXTRA_STREAM, mShareSettings.mImageUri);
		}
		String title = mContext.getResources().getString(R.string.sendMailTitle);
		IntentUtil.shareViaEmail(mActivity, title, i);
	}
	
	/**
	 * Puts the chosen text both in EXTRA_TEXT and in the sms_body extra, and adds an empty subject
	 * extra alongside EXTRA_SUBJECT.
	 */
	private void sendSMS(){
		Intent i = new Intent();
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, mShareSettings.subject);
		if (mShareSettings.mImageUri != null) {
			i.putExtra(Intent.EXTRA_STREAM, mShareSettings.mImageUri);
		}
		String text = mShareSettings.sendContentSms != null ? mShareSettings.sendContentSms
				: mShareSettings.sendContent;
		if (text == null) {
			text = mContext.getResources().getString(R.string.simpleMessage);
		}
		i.putExtra(android.content.Intent.EXTRA_TEXT, text);
		i.putExtra("sms_body", text);
		i.putExtra("subject","");
		IntentUtil.shareViaSms(mActivity, "Share on SMS", i);
	}

	/**
	 * Grid adapter for the share channels. setShareSettings replaces mList wholesale, and each
	 * item is drawn as a single icon.
	 */
	public class ChannelAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		public List<ShareSetting.ChannelItem> mList = new ArrayList<ShareSetting.ChannelItem>();
		private Context mContext;

		public int getCount() {
			return mList.size();
		}

		public ChannelAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles convertView: a row is inflated only when none is passed in, and its ImageView
		 * is cached in a ViewHolder stored as the view's tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.channel_item, null);
				viewHolder.mView = (ImageView) convertView
						.findViewById(R.id.share_item_id);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.bindData(mList.get(position));
			return convertView;
		}

	}

	/**
	 * Caches the icon view of one grid cell so that recycled cells skip findViewById.
	 */
	static class ViewHolder {
		ImageView mView;

		/**
		 * Picks the icon by channel type. Any other type leaves the image unchanged, so a recycled
		 * cell keeps whatever icon it showed before.
		 */
		public void bindData(ShareSetting.ChannelItem item) {
			if (item.channelType == 1) {
				mView.setImageResource(R.drawable.email);
			} else if (item.channelType == 3) {
				mView.setImageResource(R.drawable.facebook);
			}  else if (item.channelType == 2) {
				mView.setImageResource(R.drawable.twitter);
			} else if (item.channelType == 4) {
				mView.setImageResource(R.drawable.message);
			}
		}
	}

	/**
	 * Does nothing while a dialog is already open; otherwise it builds, styles and shows the
	 * dialog for the given Activity.
	 */
	public void show(Activity activity, ShareSetting setting) {
		if (mDialog == null) {
			createDialog(activity);
			setShareSettings(setting);
			mDialog.show();
		}
	}

	/**
	 * Parses the static mShareData into a ShareSetting and also stores it as this instance's
	 * settings; the result depends on whether the settings request has answered yet.
	 */
	public ShareSetting getShareSetting() {
	    mShareSettings = ShareSetting.getShareSettings(mShareData);
		return mShareSettings;
	}

	/**
	 * Applies the prompt, background, cancel button, preview and channel options to the views
	 * built in createDialog. A size, imageId or opacity of -1, or an empty color, leaves that
	 * property as the layout defines it.
	 */
	private void setShareSettings(ShareSetting setting) {
		mShareSettings = setting;
		if (setting != null) {
			DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
			ShareSetting.Prompt prompt = setting.mPrompt;
			//提示文字
			if (prompt.customText != null) {
				mPrompt.setText(prompt.customText);
			}
			if (!TextUtils.isEmpty(prompt.mOption.color)) {
				mPrompt.setTextColor(Color.parseColor(prompt.mOption.color));
			}
			if (prompt.mOption.size != -1) {
				mPrompt.setTextSize(TypedValue.COMPLEX_UNIT_SP, prompt.mOption.size);
			}
			//背景
			ShareSetting.Background bg = setting.mBackground;
			// A set imageId replaces the color background applied just before it; a non-empty
			// imageUrl is then handed to the shared fetcher with the screen width.
			if (!TextUtils.isEmpty(bg.color)) {
				mBackground.setBackgroundColor(Color.parseColor(bg.color));
			}
			if (bg.imageId != -1) {
				mBackground.setBackgroundResource(bg.imageId);
			}
			if (!TextUtils.isEmpty(bg.imageUrl)) {
				SharedImageFetcher.getSharedFetcher(mContext).loadImage(bg.imageUrl, mBackground, metrics.widthPixels);
			}
			Log.d("========backGround.opacity======",bg.opacity + "");
			// Opacity is scaled by 255 into an alpha value, e.g. 0.5 gives (int) 127.5 = 127; it
			// affects whichever background drawable is present at this point.
			if (bg.opacity != -1.0) {
				if (mBackground.getBackground() != null) {
					mBackground.getBackground().setAlpha((int) (255 * bg.opacity));
				}
			}
			//取消按钮
			ShareSetting.Background cancelBackground = setting.mExitOption.mButtongOption.mBackground;
			ShareSetting.Option buttonTextOption = setting.mExitOption.mButtongOption.mOption;
			if (!TextUtils.isEmpty(cancelBackground.color)) {
				mCancel.setBackgroundColor(Color.parseColor(cancelBackground.color));
			}
			if (cancelBackground.imageId != -1) {
				mCancel.setBackgroundResource(cancelBackground.imageId);
			}
			// For a non-ImageView target, getDrawableFromUri sets the background synchronously, so
			// the opacity step below applies to this image.
			if (cancelBackground.imageUri != null) {
				// sets the background on the button itself
				getDrawableFromUri(cancelBackground.imageUri, mCancel);
			}
			if (cancelBackground.opacity != -1.0) {
				if (mCancel.getBackground() != null) {
					mCancel.getBackground().setAlpha((int) (255 * cancelBackground.opacity));
				}
			}
			if (buttonTextOption.size != -1) {
				mCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextOption.size);
			}
			if (!TextUtils.isEmpty(buttonTextOption.color)) {
				mCancel.setTextColor(Color.parseColor(buttonTextOption.color));
			}
			//消息内容
			ShareSetting.Message message = setting.message;
			// A preview URL takes precedence over a local image URI; with neither, or if building
			// the thumbnail throws, the thumbnail view is hidden.
			if (setting.mPreviewUrl != null) {
				mMessageViewthumbnail.setVisibility(View.VISIBLE);
				SharedImageFetcher.getSharedFetcher(mContext).loadImage(setting.mPreviewUrl, mMessageViewthumbnail, 240);
			} else if (setting.mImageUri != null) {
				mMessageViewthumbnail.setVisibility(View.VISIBLE);
				try {
					Bitmap bmp = com.fendavan.share.utils.Util.createImageThumb(setting.mImageUri, mContext);
					mMessageViewthumbnail.setImageBitmap(bmp);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					mMessageViewthumbnail.setVisibility(View.GONE);
				} catch (IOException e) {
					e.printStackTrace();
					mMessageViewthumbnail.setVisibility(View.GONE);
				}
			} else {
				mMessageViewthumbnail.setVisibility(View.GONE);
			}
			// The subject replaces the layout text only when isDisplayMessage is set and the
			// subject is non-empty; with isDisplayMessage off, the text view is hidden.
			if (message.isDisplayMessage) {
				if (!TextUtils.isEmpty(setting.subject)) {
					mMessageViewText.setText(setting.subject);
				}
				if (message.mOption.size != -1) {
					mMessageViewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, message.mOption.size);
				}
				if (!TextUtils.isEmpty(message.mOption.color)) {
					mMessageViewText.setTextColor(Color.parseColor(message.mOption.color));
				}
			} else {
				mMessageViewText.setVisibility(View.GONE);
			}
			// Channels replace the adapter's list only when there is at least one; with none, the
			// freshly created adapter keeps its empty list and the grid shows nothing.
			if (mShareSettings.mChannels.size() > 0) {
				adapter.mList.clear();
				adapter.mList = mShareSettings.mChannels;
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Downloads the URL asynchronously, makes a thumbnail from the bytes, and inside the task sets
	 * it as the image or background of targetView; any failure is only printed. It returns null
	 * because the image arrives after the call.
	 */
	public Drawable getDrawableFromUrl(String url, final View targetView) {
      	RequestBuilder buf = new RequestBuilder();
      	buf.appendPath(url);

      	HttpTask task = new HttpTask() {		
      		@Override
      		public void run() {
      			try {
      				byte[] b = getData();
      				Bitmap bitmap = com.fendavan.share.utils.Util.createImageThumb(b);
      				if (targetView instanceof ImageView) {
      					((ImageView) targetView).setImageBitmap(bitmap);
      				} else {
      					targetView.setBackgroundDrawable(new BitmapDrawable(bitmap));
      				}
      			} catch (Exception e) {
      				e.printStackTrace();
      			}
      		}
      	};
      	HttpHelper.getUrlDataAsyncFull("GET", buf.toString(), task);
      	return null;
	}

	/**
	 * Loads the content URI into targetView right away. An ImageView gets a bitmap from
	 * MediaStore, which is null if loading fails; other views get a drawable decoded from the
	 * stream as their background. Returns null on every path.
	 */
	public Drawable getDrawableFromUri(Uri uri, View targetView) {
		Drawable drawable = null;
		if (targetView instanceof ImageView) {
			Bitmap bm = null;
			try {
				bm = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			((ImageView) targetView).setImageBitmap(bm);
		} else {
			// try-with-resources closes the stream after decoding; if opening fails, drawable
			// stays null and the background is cleared.
			try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
				drawable = Drawable.createFromStream(in, null);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Constants.i("getDrawableFromUri() drawable: " + drawable);
			targetView.setBackgroundDrawable(drawable);
		}
		return null;
	}
}
