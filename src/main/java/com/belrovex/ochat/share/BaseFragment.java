/*
 * Base fragment with the same EventBus lifecycle as BaseActivity: it registers in onCreate, and in
 * onDestroy it unregisters and is removed from NetworkClient listeners.
 */
package com.belrovex.ochat.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.net.client.NetworkClient;

import com.belrovex.ochat.events.Event;

import de.greenrobot.event.EventBus;

import roboguice.fragment.RoboFragment;

public class BaseFragment extends RoboFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Returns no view by default. Subclasses that show a UI override this.
    return null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    NetworkClient.getInstance().removeListener(this);
    EventBus.getDefault().unregister(this);

    super.onDestroy();
  }

  /**
   * Empty handler that gives the fragment a subscriber method. Subclasses override it.
   */
  public void onEventMainThread(Event event) {
  }

}
