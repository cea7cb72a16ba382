/*
 * Wraps an Animation with a screen position and an optional per-part suit array that the draw
 * calls pass on to AnimationBase. Each draw method flips horizontally when getDirection() returns
 * -1. All draw methods except drawWithSuitOffset reset Frame.drawOverride before drawing; that one
 * resets it afterwards and subtracts the camera offset from the position.
 */
package com.engine.gfx.anim;

import com.engine.gfx.Frame;

import game.Config;

import mr.ui.gfx.Graphics;

public final class PositionedAnimation extends AnimationBase {

	private short[] suitInfo;
	private int posX, posY;

	public PositionedAnimation() {
	}

	public PositionedAnimation(Animation anim) {
		super(anim);
	}

	public PositionedAnimation(Animation anim, int x, int y) {
		super(anim);

		posX = x;
		posY = y;
	}

	public PositionedAnimation(Animation anim, int x, int y, int action) {
		super(anim);

		posX = x;
		posY = y;
		setAction(action);
	}

	@Override
	public final void clear() {
		super.clear();

		suitInfo = null;
	}

	public final void setPosition(int newX, int newY) {
		posX = newX;
		posY = newY;
	}

	public final void draw(Graphics graphics) {
		boolean flip = getDirection() == -1;
		Frame.drawOverride = false;
		drawAnimation(graphics, actionIndex, frameIndex, posX, posY, flip, null);
	}

	public final void drawWithFlag(Graphics graphics, int index) {
		boolean flip = getDirection() == -1;
		Frame.drawOverride = false;
		drawFrame(graphics, index, posX, posY, flip);
	}

	public final void drawWithSuitOffset(Graphics graphics, short[] suit) {
		boolean flip = getDirection() == -1;
		drawAnimation(graphics, actionIndex, frameIndex, posX - game.view.Camera.offsetX, posY - game.view.Camera.offsetY, flip, suit);
		Frame.drawOverride = false;
	}

	public final void setSuitInfo(short[] value) {
		suitInfo = value;
	}

	public final int getPosX() {
		return posX;
	}

	/**
	 * suitInfo is copied from the animation's cache only when an animation id is set; the item id
	 * goes into the high byte, so id 5 becomes 1280, and ids of 999 or more leave the entry
	 * unchanged.
	 */
	public final void setSuit2(int piece, int itemId) {
		if (suitInfo == null && animationId != -1) {
			suitInfo = animation.copyCachedValues();
		}
		if (suitInfo == null) {
			if (Config.debug) {
				System.out.println("setSuit() -> suitInfo = null!!");
			}
		} else {
			// item id goes into the high byte
			if (itemId < 999)
				suitInfo[piece] = (short) (itemId << 8);
		}
	}

	public final void drawWithSuit(Graphics graphics, short[] suit) {
		final boolean flip = getDirection() == -1;
		Frame.drawOverride = false;
		drawAnimation(graphics, actionIndex, frameIndex, posX, posY, flip, suit);
	}

	public final short[] getSuit() {
		return suitInfo;
	}
}
