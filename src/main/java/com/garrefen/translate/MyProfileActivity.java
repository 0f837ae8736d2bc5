/*
 * Hosts the profile screens in one container, swapping between the profile view, edit-profile and
 * change-password fragments. onCreate shows the profile fragment first, and every later switch
 * goes through changeFragment, which records the entry in currentFragment and pushes each
 * replacement onto the back stack. onBackPressed closes the activity once only the first entry is
 * left, so Back walks through the fragments in reverse before leaving.
 */
package com.garrefen.translate;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrefen.translate.Fragments.ChangePasswordFragment;
import com.garrefen.translate.Fragments.EditProfileFragment;
import com.garrefen.translate.Fragments.MyProfileFragment;
import com.garrefen.translate.util.FragmentEntry;

public class MyProfileActivity extends BaseActivity implements View.OnClickListener {

  private ImageView imBack;
  private FragmentManager fragmentManager;
  private TextView tvEditProfile;
  private TextView tvHeader;
  public FragmentEntry currentFragment;
  private Fragment fragment;
  private FragmentTransaction transaction;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_profile);
    initComponent();
    initListener();
    changeFragment(FragmentEntry.MY_PROFILE, null);
  }

  private void initComponent() {
    fragmentManager = getSupportFragmentManager();
  }


  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.im_back:
        finish();
        break;
      case R.id.tv_edit_profile:
        changeFragment(FragmentEntry.EDIT_PROFILE, null);
        break;
    }
  }

  /**
   * An entry outside the three handled cases leaves currentFragment and fragment at their previous
   * values and commits those again.
   */
  public void changeFragment(FragmentEntry fragmentEntry, Object data) {
    switch (fragmentEntry) {
      case EDIT_PROFILE:
        currentFragment = FragmentEntry.EDIT_PROFILE;
        fragment = new EditProfileFragment();
        break;
      case MY_PROFILE:
        currentFragment = FragmentEntry.MY_PROFILE;
        fragment = new MyProfileFragment();
        break;
      case CHANGE_PASSWORD:
        currentFragment = FragmentEntry.CHANGE_PASSWORD;
        fragment = new ChangePasswordFragment();
        break;
      default:
        break;
    }
    transaction = fragmentManager.beginTransaction();
    // The enum name serves as both the back-stack name and the fragment tag, so findFragmentByTag
    // with the same name finds the shown fragment.
    transaction.addToBackStack(currentFragment.toString());
    transaction.replace(R.id.rl_container, fragment, currentFragment.toString());
    transaction.commit();
  }

  @Override
  public void onBackPressed() {
    // A count of 1 means only the initial profile fragment is left; finishing here instead of
    // popping it keeps the container from going empty.
    if (fragmentManager.getBackStackEntryCount() == 1) {
      finish();
    } else if (fragmentManager.getBackStackEntryCount() > 1) {
      fragmentManager.popBackStack();
    } else {
      super.onBackPressed();
    }
  }

  private void initListener() {
  }

}
