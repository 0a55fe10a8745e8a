/*
 * Shows a full-screen premium offer as a plain Fragment, not a DialogFragment. newInstance stores
 * the lightBg flag in the arguments. onCreateView inflates the layout, records the host activity
 * and application, and wires the taps that close the offer. Every close goes through
 * dismissDialog, which first notifies the optional DismissListener and then removes the fragment
 * from the activity's fragment manager.
 */
package app.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import filters.snapchat.leading.provider.AppController;

public class BuyPremiumDialogFragment extends Fragment {

  public AppController appController;
  public FragmentActivity activity;
  public DismissListener dismissListener;

  public static BuyPremiumDialogFragment newInstance(boolean lightBg) {
    Bundle args = new Bundle();
    args.putBoolean("lightBg", lightBg);
    BuyPremiumDialogFragment fragment = new BuyPremiumDialogFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * onCreateView must run first, because activity is set there; before that, the remove call
   * throws NullPointerException. commitAllowingStateLoss lets the removal go through even after
   * the activity has saved its state.
   */
  public boolean dismissDialog() {
    if (dismissListener != null) dismissListener.onDismiss();
    activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    return true;
  }

  public void setDismissListener(DismissListener listener) {
    dismissListener = listener;
  }

  public interface DismissListener {
    void onDismiss();
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(sweet.snap.art.filters.snapchat.R.layout.nfragment_buy_premium_dialog, container, false);
    activity = getActivity();
    // A host whose Application is not an AppController throws ClassCastException here.
    appController = (AppController) activity.getApplication();

    // Without arguments, or with lightBg false, the layout keeps its own background.
    if (getArguments() != null && getArguments().getBoolean("lightBg")) v.setBackgroundColor(ContextCompat.getColor(activity, sweet.snap.art.filters.snapchat.R.color.buy_premium_dialog_bg));

    v.findViewById(sweet.snap.art.filters.snapchat.R.id.btn_buy_premium_dialog_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismissDialog();
      }
    });

    // A tap anywhere on the root outside the inner panel closes the offer as well.
    v.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismissDialog();
      }
    });

    v.findViewById(sweet.snap.art.filters.snapchat.R.id.ll_buy_premium_dialog).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // for stop propagate to parents
      }
    });

    return v;
  }

}
