/*
 * Keeps track of one AnimatorSet per View so that a new animation request on a View cancels the
 * set still running there. startAnimationReq finds the previous node for the View, samples its
 * first child's play time, cancels it, registers the new set in a shared list and may shift the
 * new set's start position; a listener it attaches removes the node from that list when the set
 * ends or is cancelled. This class never calls start on a set.
 */
package basic.common.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;

public class AnimationQueue {
  /**
   * Marker uid for requests made without one; dealSmoothLink never smooths these.
   */
  private static final long NONE_UID = -1;

  /**
   * Nodes in request order; startAnimationReq adds each one and its end/cancel listener removes
   * it.
   */
  private ArrayList<AnimatorSetNode> animationSetArrayList = new ArrayList<>();

  /**
   * 打断同一 View 上正在执行的动画时，是否平滑修正新动画的播放进度以避免闪烁。
   * 仅对带 UID 且与上一次 UID 相同的动画请求生效。
   */
  private boolean isSmoothWhenInterruptByAnotherAnim = false;

  public void setSmoothWhenInterruptByAnotherAnim(boolean isSmoothWhenInterruptByAnotherAnim) {
    this.isSmoothWhenInterruptByAnotherAnim = isSmoothWhenInterruptByAnotherAnim;
  }

  /**
   * Ties a requested set to its View and uid; outerListener holds the listeners the set already
   * had before this class adds its own.
   */
  private class AnimatorSetNode {
    public AnimatorSet animatorSet;
    public ArrayList<Animator.AnimatorListener> outerListener = new ArrayList<>();
    public float donePercent;
    public long uid;
    public View bindView;
  }

  public void startAnimationReq(AnimatorSet as, View v) {
    this.startAnimationReq(as, v, NONE_UID);
  }

  /**
   * Progress is read from the previous set's first child only when it is a ValueAnimator;
   * otherwise percent stays 1 and play time 0, which makes dealSmoothLink skip smoothing.
   */
  public void startAnimationReq(AnimatorSet animatorSet, View bindView, long uid) {
    AnimatorSetNode animatorSetNode = checkHasAnimationRun(bindView);
    float lastChildAnimatorPercent = 1;
    long lastPlayTime = 0;
    if (animatorSetNode != null) {
      Animator animator = animatorSetNode.animatorSet.getChildAnimations().get(0);
      if (animator instanceof ValueAnimator) {
        lastPlayTime = ((ValueAnimator) animator).getCurrentPlayTime();
        // Example: 120 ms played of a 300 ms child gives 0.4.
        lastChildAnimatorPercent = lastPlayTime / (float) animator.getDuration();
      }

      // The old set is cancelled before the new node is registered; its own listener then drops
      // its node from the list.
      stopAnimationReq(bindView);
    }

    final AnimatorSetNode node = new AnimatorSetNode();
    node.animatorSet = animatorSet;
    node.bindView = bindView;
    node.uid = uid;
    if (animatorSet.getListeners() != null) {
      node.outerListener.addAll(animatorSet.getListeners());
    }
    animationSetArrayList.add(node);

    // lastUID stays NONE_UID when the View had nothing running, which fails the equality check in
    // dealSmoothLink unless the new uid is also NONE_UID, and that case returns even earlier.
    long lastUID = NONE_UID;
    if (animatorSetNode != null) {
      lastUID = animatorSetNode.uid;
    }
    dealSmoothLink(animatorSet, lastUID, uid, lastChildAnimatorPercent, lastPlayTime);

    // Added after the outer listeners were copied, so this bookkeeping listener is never in
    // outerListener.
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {
      }

      @Override
      public void onAnimationRepeat(Animator animator) {
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        animationSetArrayList.remove(node);
      }

      @Override
      public void onAnimationCancel(Animator animator) {
        animationSetArrayList.remove(node);
      }
    });
  }

  /**
   * Acts only when the flag is on and all four checks pass; it then requires the new set's first
   * child to be a ValueAnimator, because it casts without checking.
   */
  private void dealSmoothLink(AnimatorSet newAS,
                              long lastUID, long uid, final float lastChildAnimatorPercent, long lastChildAnimatorPlayTime) {
    if (isSmoothWhenInterruptByAnotherAnim) {
      if (uid == NONE_UID) {
        return;
      }
      //上一次的动画已接近完成，不需要做平滑修正
      if (lastChildAnimatorPercent >= 0.95f) {
        return;
      }

      //由于上一次是尚未开始，所以没有必要做平滑修正
      if (lastChildAnimatorPlayTime == 0) {
        return;
      }

      //如果UID发生了变化，那么这两个动画肯定不是连贯关系
      if (lastUID != uid) {
        return;
      }

      ValueAnimator childAnimator = (ValueAnimator) newAS.getChildAnimations().get(0);
      //让新动画从上一次动画已播放时长的对称位置开始，避免闪烁
      long reverseTime = childAnimator.getDuration() - lastChildAnimatorPlayTime;
      childAnimator.setCurrentPlayTime(reverseTime);

    }
  }

  /**
   * Cancels every tracked set bound to this exact View instance, compared by reference, not only
   * the first match.
   */
  public void stopAnimationReq(View v) {

    for (int i = 0; i < animationSetArrayList.size(); i++) {
      AnimatorSetNode node = animationSetArrayList.get(i);
      if (node.bindView == v) {
        node.animatorSet.cancel();
      }
    }
  }

  /**
   * Returns the earliest node whose View is the same instance, or null if none.
   */
  private AnimatorSetNode checkHasAnimationRun(View v) {
    for (int i = 0; i < animationSetArrayList.size(); i++) {
      AnimatorSetNode node = animationSetArrayList.get(i);
      if (node.bindView == v) {
        return node;
      }
    }
    return null;
  }

  /**
   * Replays onAnimationEnd on each listener captured in outerListener, in the order they were
   * copied.
   */
  private void onAnimationEndInternal(AnimatorSetNode node, Animator animator) {
    if (node.outerListener == null) {
      return;
    }

    for (int i = 0; i < node.outerListener.size(); i++) {
      node.outerListener.get(i).onAnimationEnd(animator);
    }
  }

  /**
   * Same dispatch pattern for cancel callbacks.
   */
  private void onAnimationCancelInternal(AnimatorSetNode node,
                                         Animator animator) {
    if (node.outerListener == null) {
      return;
    }

    for (int i = 0; i < node.outerListener.size(); i++) {
      node.outerListener.get(i).onAnimationCancel(animator);
    }
  }

  /**
   * Same dispatch pattern for start callbacks.
   */
  private void onAnimationStartInternal(AnimatorSetNode node, Animator animator) {
    if (node.outerListener == null) {
      return;
    }

    for (int i = 0; i < node.outerListener.size(); i++) {
      node.outerListener.get(i).onAnimationStart(animator);
    }
  }

  /**
   * Same dispatch pattern for repeat callbacks.
   */
  private void onAnimationRepeatInternal(AnimatorSetNode node,
                                         Animator animator) {
    if (node.outerListener == null) {
      return;
    }

    for (int i = 0; i < node.outerListener.size(); i++) {
      node.outerListener.get(i).onAnimationRepeat(animator);
    }
  }
}
