package com.engine.gfx.anim;

import com.engine.gfx.Frame;

import game.GameData;

import mr.ui.gfx.Graphics;

/**
 * An animation with its current action and frame. Action a is the run of poses vertexOffsets[a]
 * to vertexOffsets[a+1]-1; pose p is the run of placements pointOffsets[p] to pointOffsets[p+1]-1,
 * the j-th of which places part j.
 */
public class AnimationBase {

	protected Animation animation;
	/** -1 exactly while no animation is set. */
	protected int animationId = -1;
	protected int actionIndex, frameIndex;

	public AnimationBase() {
	}

	public AnimationBase(Animation anim) {
		animation = anim;
		if (anim != null)
			animationId = 0;
	}

	/** Goes back to action 0, frame 0 and keeps the animation. */
	public void clear() {
		actionIndex = 0;
		frameIndex = 0;
	}

	/** Selects an action, back at its first frame. */
	public final void setAction(int action) {
		actionIndex = action;
		frameIndex = 0;
	}

	/** -1 when bit 0 of the current action's flags is set, else 1. */
	public final int getDirection() {
		return (animation.vertexFlags[actionIndex] & 1) != 0 ? -1 : 1;
	}

	/** Draws frame `frame` of the action, dressed in the suit where one is given. */
	protected final void drawAnimation(Graphics graphics, int action, int frame, int x, int y, boolean flip,
			short[] suit) {
		drawPose(graphics, animation.vertexOffsets[action] + frame, x, y, flip, suit);
	}

	/** Draws pose `index`. */
	protected final void drawFrame(Graphics graphics, int index, int x, int y, boolean flip) {
		drawPose(graphics, index, x, y, flip, null);
	}

	/**
	 * A suit entry other than 0 draws frame partAlternates[j][item - 1] for part j, item being the
	 * entry's high byte. Flipped, a part is mirrored about x.
	 */
	private void drawPose(Graphics graphics, int pose, int x, int y, boolean flip, short[] suit) {
		for (int f = animation.pointOffsets[pose], j = 0; f < animation.pointOffsets[pose + 1]; f++, j++) {
			Frame picture;
			if (suit != null && suit[j] != 0) {
				int index = animation.partAlternates[j][(suit[j] >> 8 & 0xff) - 1];
				Animation.ensureLoaded(index);
				picture = GameData.frames[index];
			} else {
				picture = animation.findFrame(animation.partKeys[j]);
			}
			int dx = animation.frameCoords[f << 1];
			picture.draw(graphics, flip ? x - dx - picture.width : x + dx, y + animation.frameCoords[(f << 1) + 1], flip);
		}
	}
}
