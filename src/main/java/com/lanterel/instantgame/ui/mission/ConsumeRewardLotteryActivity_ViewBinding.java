/*
 * Binds the lottery activity's views by id and wires the invite click for ButterKnife. The
 * one-argument constructor searches the window's decor view, while the two-argument one assigns
 * topbar and mWebView on the target. It also routes ll_invite clicks through a debouncing listener
 * to onViewClicked. unbind clears those fields and the listener.
 */
package com.lanterel.instantgame.ui.mission;

import android.view.View;

import basic.common.widget.view.Topbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.instantgame.R;
import com.tencent.smtt.sdk.WebView;

public class ConsumeRewardLotteryActivity_ViewBinding implements Unbinder {
  private ConsumeRewardLotteryActivity target;

  private View llInvite;

  public ConsumeRewardLotteryActivity_ViewBinding(ConsumeRewardLotteryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConsumeRewardLotteryActivity_ViewBinding(final ConsumeRewardLotteryActivity target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the id is absent or the view has another type.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", Topbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    View view = Utils.findRequiredView(source, R.id.ll_invite, "method 'onViewClicked'");
    llInvite = view;
    // The debouncing listener drops rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ConsumeRewardLotteryActivity target = this.target;
    // Target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.mWebView = null;

    llInvite.setOnClickListener(null);
    llInvite = null;
  }
}
