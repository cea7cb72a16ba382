package example;

import com.engine.gfx.Frame;
import com.engine.gfx.anim.Animation;
import com.engine.gfx.anim.PositionedAnimation;

import game.GameData;
import game.view.Camera;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import mr.ui.gfx.Graphics;

/**
 * Loads enemy type 0's animations from the sample assets and draws one of them plainly, mirrored,
 * in a suit and against the camera into the PNG file named by the first argument.
 */
public final class AnimationExample {

	public static void main(String[] args) throws Exception {
		// one frame table, shared by the loaders, findFrame and ensureLoaded
		GameData.frames = new Frame[4];
		Animation.setFrames(GameData.frames);
		GameData.animationCount = 3;
		GameData.typeAnimations = new short[][] { { 2, 0, 2 } };
		Animation[] animations = Animation.loadAnimations("anim.pak", Animation.collectIndices(0),
				new Animation[GameData.animationCount], GameData.frames);

		BufferedImage image = new BufferedImage(64, 28, BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics2D background = image.createGraphics();
		background.setColor(Color.LIGHT_GRAY);
		background.fillRect(0, 0, 64, 28);
		Graphics graphics = new Graphics(image);

		PositionedAnimation enemy = new PositionedAnimation(animations[0], 4, 8);
		enemy.draw(graphics);
		// action 1 faces left, so it is drawn mirrored about x = 30
		enemy.setAction(1);
		enemy.setPosition(30, 8);
		enemy.draw(graphics);
		enemy.clear();
		// item 1 on part 0: the green body
		enemy.setSuit2(0, 1);
		enemy.setPosition(36, 8);
		enemy.drawWithSuit(graphics, enemy.getSuit());
		Camera.offsetX = 4;
		Camera.offsetY = 4;
		enemy.setPosition(56, 12);
		enemy.drawWithSuitOffset(graphics, enemy.getSuit());
		ImageIO.write(image, "png", new File(args[0]));
	}
}
