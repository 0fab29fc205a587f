/*
 * Shows a full-screen, non-cancelable grid of ten language names as soon as it is constructed,
 * then applies the language the user taps. A tap maps the grid position to a language code, a
 * locale tag and a prompt key. switchLanguage applies the choice either at once or after an
 * EyouDialog confirmation. It stores the locale under "lang" and "changelang", updates LocaleUtils
 * and GameIdManager, notifies the optional OnSwitchLangListener and dismisses. Arabic alone goes
 * through showSwitchConfirm, which stores the same settings and restarts the app through
 * FloatLayout without calling the listener.
 */
package com.zalbezo.lang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.clientinfo.GameIdManager;
import com.zalbezo.clientinfo.LocaleUtils;
import com.zalbezo.floats.FloatLayout;
import com.zalbezo.gp.listener.OnSwitchLangListener;
import com.zalbezo.tool.EyouDialog;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class LanguageDialog implements AdapterView.OnItemClickListener {
	private Activity activity;
	/**
	 * Set to null once dismissed. dismiss() and the Back handler both check it, so a second
	 * dismissal does nothing.
	 */
	private Dialog dialog;
	private GridView gridView;

	private List<LangItem> languages;
	private LangListAdapter adapter;
	private OnSwitchLangListener switchListener;
	/**
	 * setCancelable(false) turns off the default Back behaviour, so this listener closes the
	 * dialog itself on the first Back press. Repeat events from a held key are ignored. Returning
	 * false reports the event as not consumed.
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				if (LanguageDialog.this.dialog != null) {
					LanguageDialog.this.dialog.dismiss();
					LanguageDialog.this.dialog = null;
				}
			}
			return false;
		}
	};

	/**
	 * Construction builds and shows the dialog immediately. With this constructor switchListener
	 * stays null, so choices are applied without a callback.
	 */
	public LanguageDialog(Activity activity) {
		super();
		this.activity = activity;
		createDialog();
	}

	public LanguageDialog(Activity activity,
			OnSwitchLangListener switchListener) {
		super();
		this.activity = activity;
		this.switchListener = switchListener;
		createDialog();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void createDialog() {
		// Style, animation, layout and view ids are resolved by name at runtime through MResource
		// rather than through generated R constants.
		dialog = new Dialog(activity, MResource.getIdByName(
				activity, "style", "custom_dialog"));
		dialog.getWindow().getAttributes().windowAnimations = MResource
				.getIdByName(activity, "style", "dialogAnim");
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Android requires window features to be requested before any content is set, so this call
		// must stay ahead of setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(MResource.getIdByName(activity, "layout",
				"dialog_lang_start_v2"));
		dialog.setCancelable(false);
		gridView = (GridView) dialog.findViewById(MResource.getIdByName(
				activity, "id", "lang_gv"));

		// Full-screen flags; sticky immersive mode needs API 19+
		int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				: View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
		// The flags go on the dialog's own decor view, because the dialog window does not take the
		// activity window's system UI state.
		dialog.getWindow().getDecorView().setSystemUiVisibility(flags);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(keyListener);

		// populateLanguages needs gridView, so it runs after the findViewById lookup. show() comes
		// last so the grid is already filled when the dialog appears.
		populateLanguages();
		dialog.show();
	}

	private void populateLanguages() {
		LanucherMonitor.getInstance().track(activity, "sdk_Language");
		// The order of these names is what onItemClick's position switch relies on. For example,
		// Arabic must stay at index 6. If names are added or reordered, the switch must change to
		// match.
		String[] langNames = new String[] { "English", "日本語", "繁體中文", "한국어",
				"ภาษาไทย", "Indonesia", "اللغة العربية", "Русский", "Português",
				"Español" };
		languages = new ArrayList<LangItem>();
		for (int i = 0, len = langNames.length; i < len; i++) {
			LangItem item = new LangItem();
			item.setName(langNames[i]);
			languages.add(item);
		}
		adapter = new LangListAdapter(activity, languages);
		gridView.setOnItemClickListener(this);
		// A transparent selector removes the default highlight drawn on a pressed grid cell.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions outside 0–9 match no case and do nothing. Tapping the seventh cell (position
		// 6) opens the Arabic restart confirmation instead of calling switchLanguage.
		switch (position) {
		case 0:
			switchLanguage("en", "en-US", "lang_to_en");
			break;
		case 1:
			switchLanguage("ja", "ja-JP", "lang_to_ja");
			break;
		case 2:
			switchLanguage("zh", "zh-TW", "lang_to_zh");
			break;
		case 3:
			switchLanguage("ko", "ko-KR", "lang_to_kr");
			break;
		case 4:
			switchLanguage("th", "th-TH", "lang_to_th");
			break;
		case 5:
			// The code "in" is the legacy language code that java.util.Locale reports for
			// Indonesian. The locale tag uses the modern "id-ID".
			switchLanguage("in", "id-ID", "lang_to_id");
			break;
		case 6:
			// This path neither dismisses this dialog nor calls switchListener.
			showSwitchConfirm(activity, "ar", "ar-SA");
			break;
		case 7:
			switchLanguage("ru", "ru-RU", "lang_to_ru");
			break;
		case 8:
			switchLanguage("pt", "pt-BR", "lang_to_pt");
			break;
		case 9:
			switchLanguage("es", "es-MX", "lang_to_es");
			break;
		}
	}

	/**
	 * If code matches LanContextWrapper.getLanguageCode, the switch is applied at once. Otherwise
	 * EyouDialog asks using the string key. Both branches write the same four settings and must
	 * stay in step. The listener is notified before the dialog is dismissed.
	 */
	public void switchLanguage(final String code, final String locale, String key) {
		LogUtil.d("lang:" + locale);
		String currentSystemLang = LanContextWrapper.getLanguageCode(activity);
		LogUtil.d("CurrentSystemLanguage:" + currentSystemLang);
		if (currentSystemLang.equals(code)) {
			SharedPreferencesUtils.setParam(activity, "lang", locale);
			LocaleUtils.setAppLanguage(activity, code);
			GameIdManager.getInstance().setLanguage(activity, locale);
			SharedPreferencesUtils.setParam(activity, "changelang", locale);
			if (switchListener != null) {
				switchListener.onSuccess(locale);
			}
			dismiss();
		} else {
			// key picks the prompt text EyouDialog shows. For example, position 3 passes
			// "lang_to_kr", not "lang_to_ko". Only onConfirm is handled, so any other outcome
			// stores nothing and leaves this dialog open.
			EyouDialog.showDialog(activity, key, new EyouDialog.OnDialogListener() {
				@Override
				public void onConfirm() {
					SharedPreferencesUtils.setParam(activity, "lang", locale);
					LocaleUtils.setAppLanguage(activity, code);
					GameIdManager.getInstance().setLanguage(activity, locale);
					SharedPreferencesUtils.setParam(activity, "changelang", locale);
					if (switchListener != null) {
						switchListener.onSuccess(locale);
					}
					LanguageDialog.this.dismiss();
				}
			});
		}
	}
	/**
	 * Confirm stores the same four settings as switchLanguage, closes the notice and calls
	 * FloatLayout.restartApp with 1000. Cancel only closes the notice. Button and message texts
	 * come from string resources looked up by name.
	 */
	public void showSwitchConfirm(final Context context, final String code, final String locale) {
		NoticeDialog.NoticeDialogBuilder builder = new NoticeDialog.NoticeDialogBuilder(context);
		String cancelText = context.getString(MResource.getIdByName(context, "string", "lang_cancel_text"));
		builder.setConfirmButton(context.getString(
				MResource.getIdByName(context, "string", "lang_confirm_text")),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						SharedPreferencesUtils.setParam(activity, "lang", locale);
						LocaleUtils.setAppLanguage(activity, code);
						GameIdManager.getInstance().setLanguage(activity, locale);
						SharedPreferencesUtils.setParam(activity, "changelang", locale);
						// The notice is closed before the restart is requested.
						dialog.dismiss();
						FloatLayout.restartApp(context, 1000);
					}
				}
		);
		builder.setCancelButton(cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setMessage(context.getString(
				MResource.getIdByName(context, "string", "switch_lang_text")));
		builder.create().show();
	}
}
