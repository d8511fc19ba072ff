/*
 * Lets the user change one profile field. The boolean "nick" extra is read once in onCreate and
 * decides both which view is shown and which field saveProfile puts in the request. The Save item
 * runs saveProfile, which shows the processing dialog and sends a Req_SetProfile body as command
 * 4. EditProfileCallback handles the answer.
 */
package com.belrovex.ochat.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.belrovex.ochat.R;
import com.belrovex.ochat.dialog.ProcessingDialog;
import com.belrovex.ochat.proto.OChatProto.Req_SetProfile;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.BaseActivity;

import roboguice.inject.InjectView;

import cn.net.client.NetworkClient;
import cn.net.packet.OutgoingRequest;

/**
 * Edits the nickname (extra "nick") or else the gender (extra "gender"). Saving sends the one
 * field; EditProfileCallback posts event 1002 and closes the screen on success.
 */
public class EditProfileActivity extends BaseActivity {
	@InjectView(R.id.etNickname)
	EditText nicknameEdit;
	@InjectView(R.id.rgGender)
	RadioGroup genderGroup;
	@InjectView(R.id.rbMale)
	RadioButton maleRadio;
	@InjectView(R.id.rbFemale)
	RadioButton femaleRadio;
	/**
	 * Set once in onCreate. A missing extra gives false, so the screen then edits the gender.
	 */
	boolean editNick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profile_activity);

		editNick = getIntent().getBooleanExtra("nick", false);

		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

		// Dialog 0 is dismissed by EditProfileCallback on every outcome.
		putDialog(0, ProcessingDialog.createWithMessage(
				this, getString(R.string.doing_txt)));

		if (editNick) {
			getSupportActionBar().setTitle(getString(R.string.edit_nick_title_txt));
			genderGroup.setVisibility(View.GONE);
			// Starts from the current nickname, so saving without a change sends the same nick
			// again.
			nicknameEdit.setText(AppGlobals.userProfile.nick);
		} else {
			getSupportActionBar().setTitle(getString(R.string.edit_gender_title_txt));
			nicknameEdit.setVisibility(View.GONE);
			// Gender 2 is female; every other value is shown as male.
			if (AppGlobals.userProfile.gender == 2)
				femaleRadio.setChecked(true);
			else
				maleRadio.setChecked(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Item id 1 is the id onOptionsItemSelected routes to saveProfile.
		menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.save_txt))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// Leaving by the up button sends nothing, so unsaved edits are dropped.
		case android.R.id.home:
			finish();
			handled = true;
			break;
		case 1:
			saveProfile();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * The nickname goes as typed (trimmed); the server refuses what it does not accept.
	 */
	void saveProfile() {
		final Req_SetProfile.Builder builder = Req_SetProfile.newBuilder();
		// Only the field this screen edits is set. A gender save sends 2 when female is checked
		// and 1 otherwise, since one of the two radios is always checked from onCreate.
		if (editNick)
			builder.setNick(nicknameEdit.getText().toString().trim());
		else
			builder.setGender(femaleRadio.isChecked() ? 2 : 1);

		// Dialog 0 was registered in onCreate and covers the screen until the answer arrives.
		showRegisteredDialog(0);
		final OutgoingRequest request = new OutgoingRequest();
		request.command = 4;
		request.body = builder.build().toByteArray();
		NetworkClient.getInstance().send(request,
				new EditProfileCallback(this), this);
	}
}
