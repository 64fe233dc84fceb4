/*
 * Marks each list position as animated and hands it to the subclass's startItemAnimation, which
 * registers its animators through addAnimator and removes them with removeAnimator as they end.
 * When a view holder's last animator is removed, its position is unmarked. While a position is
 * unmarked, binding cancels that view holder's leftover animators and then runs bindFirstTime.
 * bindItem runs on every bind.
 */
package jp.obtarel.common.widget;

import android.animation.Animator;
import android.view.View;

import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.serial.SerializableBase;
import jp.selvevel.iemo.R;

public abstract class AnimatedArrayAdapter<TDataHolder extends SerializableBase, TViewHolder> extends BaseDataAdapter<TDataHolder, TViewHolder> {

	/**
	 * Positions whose animation has started and not fully finished; bindViewHolder skips the
	 * first-time bind for these.
	 */
	private HashSet<Integer> animatedPositions = new HashSet<Integer>();
	/**
	 * Animators registered for each view holder; removeAnimator drops the entry once its set is
	 * empty.
	 */
	private ConcurrentHashMap<TViewHolder, HashSet<Animator>> runningAnimations = new ConcurrentHashMap<TViewHolder, HashSet<Animator>>();
	private final Object lock = new Object();

	protected AnimatedArrayAdapter(CachedListProvider<TDataHolder> dataProvider) {
		super(dataProvider);
	}

	public void animateItem(final int position, final TViewHolder viewHolder) {
		// Positions at or beyond getCount() are ignored, so nothing starts for an item the adapter
		// no longer holds.
		if (position < getCount()) {
			animatedPositions.add(position);
			startItemAnimation(position, viewHolder);
		}
	}

	public void addAnimator(TViewHolder viewHolder, Animator animator) {
		HashSet<Animator> animators = runningAnimations.get(viewHolder);
		if (animators == null) {
			animators = new HashSet<Animator>();
			animators.add(animator);
			runningAnimations.put(viewHolder, animators);
		} else {
			synchronized (lock) {
				animators.add(animator);
			}
		}
	}

	public void removeAnimator(int position, TViewHolder viewHolder, Animator animator) {
		HashSet<Animator> runningAnims = runningAnimations.get(viewHolder);
		if (runningAnims != null) {
			synchronized (lock) {
				runningAnims.remove(animator);
				if (runningAnims.isEmpty()) {
					runningAnimations.remove(viewHolder);
					// Unmarking here means the next bind of this position runs bindFirstTime
					// again.
					animatedPositions.remove(position);
				}
			}
		}
	}

	public boolean isAnimated(int position) {
		return animatedPositions.contains(position);
	}

	protected abstract void startItemAnimation(int position, TViewHolder viewHolder);

	@Override
	protected void bindViewHolder(TDataHolder data, TViewHolder viewHolder, View view) {
		// The position comes from the tag that getView sets just before it calls this method.
		boolean isAnimated = isAnimated((Integer) view.getTag(R.id.tag_key_position));
		if (!isAnimated) {
			HashSet<Animator> runningAnims = runningAnimations.get(viewHolder);
			if (runningAnims != null) {
				synchronized (lock) {
					Iterator<Animator> iter = runningAnims.iterator();
					while (iter.hasNext()) {
						iter.next().cancel();
					}

					runningAnims.clear();
				}
			}

			bindFirstTime(data, viewHolder, view);
		}

		bindItem(data, viewHolder, view);
	}

	protected abstract void bindFirstTime(TDataHolder data, TViewHolder viewHolder, View view);

	protected abstract void bindItem(TDataHolder data, TViewHolder viewHolder, View view);
}
