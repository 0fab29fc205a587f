/*
 * Shows a full-screen, non-cancelable dialog with three tabs (like, share, invite) backed by a
 * ViewPager, for the server, role and user ids passed in. The constructor builds and shows the
 * dialog, then sets which tab icons are visible from stored preference flags; that order matters
 * because the icon views are only looked up while the dialog is built. The pager pages are created
 * in a posted runnable once the title row has a width. Tapping a tab moves the pager and restyles
 * all three tabs, picking Portuguese or default images from the stored language, while the cancel
 * button and the back key close the dialog.
 */
package com.zalbezo.sdkactivity.fb;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.ui.adapter.GiftPagerAdapter;

/**
 * Serves as the click listener for the three tab layouts and the cancel button; onClick tells them
 * apart by comparing the view id with ids resolved by name.
 */
public class FbGiftDialog implements View.OnClickListener {
    /**
     * Assigned in showGiftDialog and set to null by the back-key listener after it dismisses, so
     * after a back press this no longer refers to a window.
     */
    private Dialog dialog;
    private ImageView likeIcon, shareIcon, inviteIcon;
    private Activity activity;
    private RelativeLayout likeLayout, shareLayout, inviteLayout;
    private TextView likeText, shareText, inviteText;
    private ViewPager viewPager;
    /**
     * Created empty in showGiftDialog and filled only inside the posted runnable, so until layout
     * has happened the pager has no adapter.
     */
    private GiftPagerAdapter pagerAdapter;
    private LinearLayout titleLayout;
    private String serverId, roleId, sdkUid,contentText;
    private Button cancelButton;

    /**
     * Builds and shows the dialog at once. showGiftDialog must run before updateIconVisibility
     * because it assigns the icon fields the latter uses; in the other order they would still be
     * null.
     */
    public FbGiftDialog(Activity activity, String serverid, String role_id, String sdk_uid,String cText){
        this.activity = activity;
        this.serverId = serverid;
        this.roleId = role_id;
        this.sdkUid = sdk_uid;
        this.contentText = cText;
        LogUtil.d("GiftDialog2 serverid"+serverid+" roleid"+role_id+" sdkuid"+sdk_uid+" cText"+cText);
        showGiftDialog();
        updateIconVisibility();
    }
    public void showGiftDialog(){
        // The style, animation, layout and every view id are looked up by resource name through
        // MResource rather than through generated R constants.
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        Window window = dialog.getWindow();
        window.getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_gift_v2"));
        // Later overridden by setCancelable(false), so the dialog ends up non-cancelable and a
        // back press is closed by keyListener.
        dialog.setCancelable(true);
        dialog.setOnKeyListener(keyListener);
        int systemUiVisibility;
        // API 19 and up gets immersive sticky mode, so system bars swiped into view hide again;
        // older versions use low-profile mode with the navigation and status bars hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LOW_PROFILE |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        dialog.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        dialog.setCancelable(false);
        likeIcon = (ImageView) dialog.findViewById(MResource.getIdByName(activity,"id","img_new_like"));
        shareIcon = (ImageView) dialog.findViewById(MResource.getIdByName(activity,"id","img_new_share"));
        inviteIcon = (ImageView) dialog.findViewById(MResource.getIdByName(activity,"id","img_new_invite"));
        titleLayout = (LinearLayout) dialog.findViewById(MResource.getIdByName(activity,"id","gift_title"));
        viewPager = (ViewPager) dialog.findViewById(MResource.getIdByName(activity,"id","viewpager_gift"));
        likeLayout = (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity,"id","btn_like"));
        shareLayout = (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity,"id","btn_share"));
        inviteLayout = (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity,"id","btn_invite"));
        cancelButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_cancel"));
        likeText = (TextView) dialog.findViewById(MResource.getIdByName(activity,"id","tv_like"));
        shareText = (TextView) dialog.findViewById(MResource.getIdByName(activity,"id","tv_share"));
        inviteText = (TextView) dialog.findViewById(MResource.getIdByName(activity,"id","tv_invite"));
        pagerAdapter = new GiftPagerAdapter(activity);
        likeLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The pages need the laid-out title width, so build them after layout
        titleLayout.post(new Runnable() {
            @Override
            public void run() {
                // The order of addPage fixes the pager indexes: like is 0, share is 1 and invite
                // is 2, matching the setCurrentItem calls in onClick.
                pagerAdapter.addPage(new UILikeLayoutV2(activity, serverId, roleId, sdkUid, contentText, titleLayout.getWidth()));
                pagerAdapter.addPage(new UIShareLayoutV2(activity, serverId, roleId, sdkUid,contentText, titleLayout.getWidth()));
                pagerAdapter.addPage(new UIInviteLayoutV2(activity, serverId, roleId, sdkUid, contentText,titleLayout.getWidth()));
                // The adapter is attached only after all three pages exist, so the pager never
                // sees a partial page list.
                viewPager.setAdapter(pagerAdapter);
            }
        });
        dialog.show();
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(activity,"id","btn_like")) {
            viewPager.setCurrentItem(0);
            likeLayout.setBackgroundResource(MResource.getIdByName(activity, "drawable", "bg_lang_select_confirm_styles"));
            shareLayout.setBackgroundResource(MResource.getIdByName(activity, "drawable", "bg_lang_select_cancel_styles"));
            inviteLayout.setBackgroundResource(MResource.getIdByName(activity, "drawable", "bg_lang_select_cancel_styles"));
            likeText.setTextColor(activity.getResources().getColor(MResource.getIdByName(activity,"color","white")));
            shareText.setTextColor(activity.getResources().getColor(MResource.getIdByName(activity,"color","ysr_font_color")));
            inviteText.setTextColor(activity.getResources().getColor(MResource.getIdByName(activity,"color","ysr_font_color")));
            // The language is read again on every tap; any value other than exactly pt-BR,
            // including the en-US default used when nothing is stored, selects the default images.
            String user_language = (String) SharedPreferencesUtils.getParam(activity,"lang","en-US");
            if (user_language.equals("pt-BR")){
                // Only backgrounds change here; an icon that updateIconVisibility set to GONE
                // stays hidden whichever tab is chosen.
                likeIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_pt_select")));
                shareIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_pt_normal")));
                inviteIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_pt_normal")));
            }else {
                likeIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_select")));
                shareIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_normal")));
                inviteIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_normal")));
            }

        } else if (v.getId() == MResource.getIdByName(activity,"id","btn_share")) {
            viewPager.setCurrentItem(1);
            likeLayout.setBackgroundResource(MResource.getIdByName(activity, "drawable", "bg_lang_select_cancel_styles"));
            shareLayout.setBackgroundResource(MResource.getIdByName(activity, "drawable", "bg_lang_select_confirm_styles"));
            inviteLayout.setBackgroundResource(MResource.getIdByName(activity, "drawable", "bg_lang_select_cancel_styles"));

            likeText.setTextColor(activity.getResources().getColor(MResource.getIdByName(activity,"color","ysr_font_color")));
            shareText.setTextColor(activity.getResources().getColor(MResource.getIdByName(activity,"color","white")));
            inviteText.setTextColor(activity.getResources().getColor(MResource.getIdByName(activity,"color","ysr_font_color")));
            String user_language = (String) SharedPreferencesUtils.getParam(activity,"lang","en-US");
            if (user_language.equals("pt-BR")){
                likeIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_pt_normal")));
                shareIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_pt_select")));
                inviteIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_pt_normal")));
            }else {
                likeIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_normal")));
                shareIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_select")));
                inviteIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_normal")));
            }
        } else if (v.getId() == MResource.getIdByName(activity,"id","btn_invite")) {
            viewPager.setCurrentItem(2);
            likeLayout.setBackgroundResource(MResource.getIdByName(activity, "drawable", "bg_lang_select_cancel_styles"));
            shareLayout.setBackgroundResource(MResource.getIdByName(activity, "drawable", "bg_lang_select_cancel_styles"));
            inviteLayout.setBackgroundResource(MResource.getIdByName(activity, "drawable", "bg_lang_select_confirm_styles"));
            likeText.setTextColor(activity.getResources().getColor(MResource.getIdByName(activity,"color","ysr_font_color")));
            shareText.setTextColor(activity.getResources().getColor(MResource.getIdByName(activity,"color","ysr_font_color")));
            inviteText.setTextColor(activity.getResources().getColor(MResource.getIdByName(activity,"color","white")));
            String user_language = (String) SharedPreferencesUtils.getParam(activity,"lang","en-US");
            if (user_language.equals("pt-BR")){
                likeIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_pt_normal")));
                shareIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_pt_normal")));
                inviteIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_pt_select")));
            }else {
                likeIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_normal")));
                shareIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_normal")));
                inviteIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_select")));
            }
        }else if (v.getId() == MResource.getIdByName(activity,"id","btn_cancel")) {
            // Dismisses without clearing the dialog field, unlike the back-key path.
            dialog.dismiss();
        }

    }
    /**
     * Closes the dialog on back. The repeat-count check skips auto-repeats while the key is held;
     * the down and up events both have a count of 0, and the null check makes the second of them
     * do nothing once the first has cleared the field. Every path returns false, so the event
     * still goes on to the dialog's own key handling.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Keys other than back fall straight through to the final return false.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
                if (FbGiftDialog.this.dialog != null){
                    FbGiftDialog.this.dialog.dismiss();
                    FbGiftDialog.this.dialog = null;
                    return false;
                }
                return false;
            }
            return false;
        }
    };
    /**
     * Shows each tab's icon only when its preference flag equals the String "1", and then always
     * with the select image, even though onClick later gives that image to the chosen tab alone.
     * isLiked defaults to "1", so the like icon shows when nothing is stored, while fbshare and
     * fbinvite default to "0" and hide theirs. The comparison calls equals on the stored object,
     * so a stored value that is not that String, such as the number 1, fails and hides the icon.
     */
    private void updateIconVisibility(){
        Object like_status = SharedPreferencesUtils.getParam(activity,"isLiked","1");
        if (like_status.equals("1")){
            likeIcon.setVisibility(View.VISIBLE);
            String user_language = (String) SharedPreferencesUtils.getParam(activity,"lang","en-US");
            if (user_language.equals("pt-BR")){
                likeIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_pt_select")));
            }else {
                likeIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_select")));
            }
        }else {
            // GONE rather than INVISIBLE, so the hidden icon also gives up its space in the tab
            // layout.
            likeIcon.setVisibility(View.GONE);
        }
        Object share_status = SharedPreferencesUtils.getParam(activity,"fbshare","0");
        if (share_status.equals("1")){
            // The language is fetched per flag instead of once, each time falling back to en-US
            // when unset.
            String user_language = (String) SharedPreferencesUtils.getParam(activity,"lang","en-US");
            shareIcon.setVisibility(View.VISIBLE);
            if (user_language.equals("pt-BR")){
                shareIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_pt_select")));
            }else {
                shareIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_select")));
            }
        }else {
            shareIcon.setVisibility(View.GONE);
        }
        Object invite_status = SharedPreferencesUtils.getParam(activity,"fbinvite","0");
        if (invite_status.equals("1")){
            String user_language = (String) SharedPreferencesUtils.getParam(activity,"lang","en-US");
            inviteIcon.setVisibility(View.VISIBLE);
            if (user_language.equals("pt-BR")){
                inviteIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_pt_select")));
            }else {
                inviteIcon.setBackground(activity.getDrawable(MResource.getIdByName(activity,"drawable","pic_fb_news_select")));
            }
        }else {
            inviteIcon.setVisibility(View.GONE);
        }
    }
}
