/*
 * Non-moving sprite for a cell type whose image name is the trimmed text of the first gfx element
 * in config/sobject/<type>.xml, or empty when there is none. Type 18 is finished right away, and
 * startFade only plays a sound when imageId is 19.
 */
package com.mitazo.berryboom.board;

import com.mitazo.berryboom.GameView;
import com.mitazo.berryboom.resource.ResourceHelper;

import org.w3c.dom.NodeList;

public final class StaticSprite extends Sprite {

	private String gfxName;

	public StaticSprite(int type) {
		super(type);
		String path = "config/sobject/" + type + ".xml";
		NodeList configData = ResourceHelper.parseXml(GameView.getBitmapCache()
				.getAssets(), path).getElementsByTagName("gfx");
		String val = "";
		if (configData.getLength() > 0) {
			val = configData.item(0).getFirstChild().getNodeValue();
			val = val.trim();
		}
		gfxName = val;
		if (type == 18) {
			finish();
		}
		loadImage("gfx_sobject_" + gfxName + "_0");
	}

	@Override
	public final void startFade() {
		if (imageId == 19) {
			GameView.getSoundManager().playSound(
					GameView.getBitmapCache().getContext(), 2);
		}
	}

	@Override
	protected final void moveStep() {
	}
}
