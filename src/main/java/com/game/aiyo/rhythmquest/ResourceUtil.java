/*
 * Caches loaded images by asset file name, so every sprite made from the same file shares one
 * texture region, and keeps one instance per activity. getInstance builds a new instance, with
 * empty pools, whenever the activity passed in differs from the one held. Each image gets its own
 * 2048x2048 atlas, loaded as soon as the image is first asked for. resetAllTexture unloads and
 * forgets every image, while resetAllTexturePause only empties the pools. Every public method
 * synchronizes on the instance, so the pools are only touched under that lock.
 */
package com.game.aiyo.rhythmquest;

import java.util.HashMap;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class ResourceUtil {

	/**
	 * The shared instance; getInstance replaces it when a different activity asks.
	 */
	private static ResourceUtil self;
	private final BaseGameActivity gameActivity;

	/** Images are loaded once per file name and shared by every sprite made from them **/
	private final HashMap<String, TextureRegion> textureRegionPool = new HashMap<String, TextureRegion>();
	/**
	 * Kept apart from the plain pool and keyed by file name alone, so the column and row grid
	 * given on the first request for a file is the one every later request gets.
	 */
	private final HashMap<String, TiledTextureRegion> tiledTextureRegionPool = new HashMap<String, TiledTextureRegion>();

	private ResourceUtil(BaseGameActivity gameActivity) {
		this.gameActivity = gameActivity;
	}

	/** One for the running activity; a new activity gets a new one **/
	public static synchronized ResourceUtil getInstance(BaseGameActivity gameActivity) {
		// Activities are compared by identity, so a new activity never reuses regions made through
		// an old one's texture manager.
		if (self == null || self.gameActivity != gameActivity) {
			self = new ResourceUtil(gameActivity);
			// File names passed to the get* methods are relative to gfx/ in the assets.
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		}
		return self;
	}

	public synchronized void loadSprite(String fileName) {
		getTextureRegion(fileName);
	}

	public synchronized Sprite getSprite(String fileName) {
		// Each call makes a new sprite at (0,0) over the shared region; callers position it, for
		// example with placeToCenter.
		return new Sprite(0, 0, getTextureRegion(fileName), gameActivity.getVertexBufferObjectManager());
	}

	public synchronized ButtonSprite getButtonSprite(String normal, String pressed) {
		return new ButtonSprite(0, 0, getTextureRegion(normal), getTextureRegion(pressed), gameActivity.getVertexBufferObjectManager());
	}

	public synchronized AnimatedSprite getAnimatedSprite(String fileName, int column, int row) {
		TiledTextureRegion region = tiledTextureRegionPool.get(fileName);
		if (region == null) {
			BitmapTextureAtlas bta = newAtlas();
			// Tiles are cut from the image placed at the atlas origin, column by row; a later call
			// for the same file with another grid still gets this first grid.
			region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bta, gameActivity, fileName, 0, 0, column, row);
			bta.load();
			tiledTextureRegionPool.put(fileName, region);
		}
		return new AnimatedSprite(0, 0, region, gameActivity.getVertexBufferObjectManager());
	}

	/**
	 * Not synchronized itself; it is only reached from synchronized methods, which already hold
	 * the lock.
	 */
	private TextureRegion getTextureRegion(String fileName) {
		TextureRegion region = textureRegionPool.get(fileName);
		if (region == null) {
			BitmapTextureAtlas bta = newAtlas();
			// One image per atlas, placed at (0,0), so nothing has to be packed.
			region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bta, gameActivity, fileName, 0, 0);
			bta.load();
			textureRegionPool.put(fileName, region);
		}
		return region;
	}

	private BitmapTextureAtlas newAtlas() {
		return new BitmapTextureAtlas(gameActivity.getTextureManager(), 2048, 2048, TextureOptions.BILINEAR);
	}

	/** Unloads every image; the next get* loads it again **/
	public synchronized void resetAllTexture() {
		for (TextureRegion region : textureRegionPool.values()) {
			// Unloads the whole atlas behind each region, which holds only that one image.
			region.getTexture().unload();
		}
		for (TiledTextureRegion region : tiledTextureRegionPool.values()) {
			region.getTexture().unload();
		}
		// The pools are emptied after unloading, so the next get* builds and loads a new atlas.
		textureRegionPool.clear();
		tiledTextureRegionPool.clear();
	}

	/** The running scene keeps the images it holds; only the pool forgets them **/
	public synchronized void resetAllTexturePause() {
		// Textures still used by live sprites stay loaded; the next request for the same file
		// builds a second atlas for it.
		textureRegionPool.clear();
		tiledTextureRegionPool.clear();
	}

}
