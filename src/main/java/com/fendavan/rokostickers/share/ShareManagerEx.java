/*
 * Shows a share dialog styled from server-supplied ShareSettings and sends the preview through one
 * of several channels. show builds the inherited dialog once; setShareSettings then stores the
 * settings and styles the inherited views. It sets the background, the prompt and static preview
 * texts, the thumbnail and the close and done buttons, and it fills the channel grid through
 * NChannelAdapter. A tap on a grid cell goes through ExItemClickListener, which picks a send
 * method by the channel's type. That method builds an Intent from the channel's texts and the
 * stored preview's imageUri and hands it to IntentUtil.
 */
package com.fendavan.rokostickers.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fendavan.common.image.ImageFetcher;
import com.fendavan.common.image.SharedImageFetcher;
import com.fendavan.common.util.ColorUtils;
import com.fendavan.lib.rokostickers.R;
import com.fendavan.rokostickers.data.Channel;
import com.fendavan.rokostickers.data.IconFile;
import com.fendavan.rokostickers.data.Navigation;
import com.fendavan.rokostickers.data.Preview;
import com.fendavan.rokostickers.data.ShareSettings;
import com.fendavan.share.ShareManager;
import com.fendavan.share.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareManagerEx extends ShareManager {
    /**
     * Settings from the last show call; every send method reads preview.imageUri from it, so these
     * settings and their preview must be non-null when a channel is tapped.
     */
    private ShareSettings mShareSettings;
    private ImageFetcher mFetcher;
    /**
     * Built only when the settings have channels; the click listener looks up tapped items in its
     * mList by position.
     */
    public NChannelAdapter adapter;

    /**
     * Holds only the most recently created instance; every newInstance call replaces it.
     */
    private static ShareManagerEx mShareManager;

    // Always creates a new instance and keeps it as the shared one
    public static ShareManagerEx newInstance(Context context) {
        mShareManager = new ShareManagerEx(context);
        return mShareManager;
    }

    public ShareManagerEx(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mFetcher = SharedImageFetcher.getNewFetcher(context, 3);
        // Icons are sized to 51 dp in pixels, truncated by the cast: for example, density 1.5
        // gives 76.5, stored as 76.
        mFetcher.setImageSize((int)(51 * density));
    }

    public void show(Activity activity, ShareSettings shareSettings) {
        // Runs only when no dialog exists yet, so a later call while mDialog is set ignores the
        // new settings; styling is applied after createDialog and before the dialog is shown.
        if(mDialog == null) {
            createDialog(activity);
            setShareSettings(shareSettings);
            mDialog.show();
        }
    }



    private void setShareSettings(ShareSettings shareSettings ) {
        mShareSettings = shareSettings;
        // The settings are stored even when null; in that case nothing is styled.
        if(shareSettings == null) {
            return;
        }


        // ColorUtils turns the color string into a color int; a missing color leaves the
        // background untouched.
        if(shareSettings.backgroundColor != null) {
            mBackground.setBackgroundColor(ColorUtils.getColor(shareSettings.backgroundColor));
        }

        Preview preview = shareSettings.preview;
        // When a preview is present, both promptTextFont and staticTextFont must be set; font
        // sizes are applied in sp units.
        if(preview != null) {
            mPrompt.setText(preview.promptText);
            mPrompt.setTextSize(TypedValue.COMPLEX_UNIT_SP, preview.promptTextFont.size);
            mPrompt.setTextColor(ColorUtils.getColor(preview.promptTextFont.color));

            mMessageViewText.setText(preview.staticText);
            mMessageViewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, preview.staticTextFont.size);
            mMessageViewText.setTextColor(ColorUtils.getColor(preview.staticTextFont.color));

            // The thumbnail is made visible only when a preview URL is given.
            if(preview.previewUrl != null) {
                mMessageViewthumbnail.setVisibility(View.VISIBLE);
                mFetcher.loadImage(preview.previewUrl, mMessageViewthumbnail, 240);
            }
        }



        Navigation navigation = shareSettings.navigation;

        if(navigation != null ) {
            // A disabled close button leaves both close views as they are. Text mode hides the
            // image view and shows the label; image mode does the reverse and loads the first file
            // of closeButtonImageFileGroup, which must hold at least one entry.
            if(navigation.closeButtonEnabled) {
                if(navigation.useTextForCloseButton) {
                    mClose.setVisibility(View.GONE);
                    mCloseTxt.setVisibility(View.VISIBLE);
                    mCloseTxt.setText(navigation.closeButtonText);
                    mCloseTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, navigation.closeButtonTextFont.size);
                    mCloseTxt.setTextColor(ColorUtils.getColor(navigation.closeButtonTextFont.color));
                } else {
                    mClose.setVisibility(View.VISIBLE);
                    mCloseTxt.setVisibility(View.GONE);
                    mFetcher.loadImage(navigation.closeButtonImageFileGroup.files.get(0).file, mClose);
                }
            }

            // The done button's label and font go onto mCancel inside mDoneLayout; a disabled done
            // button hides the whole layout.
            if(navigation.doneButtonEnabled) {
                mDoneLayout.setVisibility(View.VISIBLE);
                mCancel.setText(navigation.doneButtonText);
                mCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, navigation.doneButtonTextFont.size);
                mCancel.setTextColor(ColorUtils.getColor(navigation.doneButtonTextFont.color));
            } else {
                mDoneLayout.setVisibility(View.GONE);
            }
        }

        List<Channel> channels = shareSettings.channels;

        // An empty or missing channel list leaves the grid with no adapter from this call and no
        // click listener.
        if(channels != null && channels.size() > 0) {
            adapter = new NChannelAdapter(mContext);
            mChannelGridView.setAdapter(adapter);
            adapter.mList.addAll(channels);
            mChannelGridView.setOnItemClickListener(new ExItemClickListener());


        }



    }
    /**
     * Picks a send method by an exact, case-sensitive match of channelType against email, sms,
     * twitter and facebook; any other type does nothing.
     */
    private class ExItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Channel channel = adapter.mList.get(position);
            if("email".equals(channel.channelType)) {
                sendMail(channel);
            } else if("sms".equals(channel.channelType)) {
               sendSMS(channel);
            } else if("twitter".equals(channel.channelType)) {
                sendTwitter(channel);
            } else if("facebook".equals(channel.channelType)) {
                sendFacebook(channel);
            }
        }
    }

    /**
     * Puts subjectText as the subject and headerText as the text, attaches the preview image when
     * imageUri is set, and passes the sendMailTitle string as the title.
     */
    private void sendMail(Channel channel) {
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        it.putExtra(Intent.EXTRA_SUBJECT, channel.subjectText);
        it.putExtra(Intent.EXTRA_TEXT, channel.headerText);
        if(mShareSettings.preview.imageUri != null) {
            it.putExtra(Intent.EXTRA_STREAM, mShareSettings.preview.imageUri);
        }
        final String TITLE = mContext.getResources().getString(R.string.sendMailTitle);
        IntentUtil.shareViaEmail(mContext,TITLE,it);
    }


    /**
     * bodyText goes under EXTRA_SUBJECT, EXTRA_TEXT and sms_body while the plain subject extra is
     * empty; the title is a fixed string, not a resource.
     */
    private void sendSMS(Channel channel) {
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        it.putExtra(Intent.EXTRA_SUBJECT, channel.bodyText);
        if(mShareSettings.preview.imageUri != null) {
            it.putExtra(Intent.EXTRA_STREAM, mShareSettings.preview.imageUri);
        }

        it.putExtra(Intent.EXTRA_TEXT, channel.bodyText);
        it.putExtra("sms_body", channel.bodyText);
        it.putExtra("subject", "");
        IntentUtil.shareViaSms(mContext,"Share on SMS",it);
    }

    private void sendFacebook(Channel channel) {
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        it.putExtra(Intent.EXTRA_SUBJECT, channel.bodyText);
        String type = "text/plain";
        if(mShareSettings.preview.imageUri != null) {
            it.putExtra(Intent.EXTRA_STREAM, mShareSettings.preview.imageUri);
            type = "image/*";
        }
        final String TITLE = mContext.getResources().getString(R.string.sendFaceBookTitle);
        IntentUtil.shareViaFaceBook(mContext, TITLE, it, type);

    }

    /**
     * Sends bodyText as both subject and text, plus the preview image when imageUri is set.
     */
    private void sendTwitter(Channel channel) {
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        it.putExtra(Intent.EXTRA_SUBJECT, channel.bodyText);
        it.putExtra(Intent.EXTRA_TEXT, channel.bodyText);
        if(mShareSettings.preview.imageUri != null) {
            it.putExtra(Intent.EXTRA_STREAM, mShareSettings.preview.imageUri);
        }
        final String TITLE = mContext.getResources().getString(R.string.sendTwitterTitle);
        IntentUtil.shareViaTwitter(mContext, TITLE, it);

    }


    /**
     * Returns a new ShareManagerEx on every call, through newInstance.
     */
    public static ShareManagerEx getInstant(Context context) {
        return newInstance(context);
    }



    /**
     * Backs the channel grid with a plain list; getItemId returns the position, and each cell
     * shows the first icon of its channel's image group.
     */
    public  class NChannelAdapter extends BaseAdapter {

        public List<Channel> mList;

        private LayoutInflater inflater;
        private Context mContext;
        public NChannelAdapter(Context context) {
            mList = new ArrayList<Channel>();
            mContext = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {

            return mList.size();
        }

        public Object getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled cell through the ViewHolder stored in its tag and inflates
         * channel_item only when no view is passed in.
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
            // Each channel needs an imageFileGroup with at least one file; a null file skips
            // loading.
            IconFile iconFile = mList.get(position).imageFileGroup.files.get(0).file;
            if(iconFile != null) {
                mFetcher.loadImage(iconFile, viewHolder.mView);
            }

            return convertView;

        }

    }

    /**
     * Caches one grid cell's icon view so that getView skips findViewById when the cell is reused.
     */
    static class ViewHolder {
        ImageView mView;

    }


}
