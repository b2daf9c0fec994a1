/*
 * Stateless helpers for the game's resources, scoring tables and ad setup. Bitmaps and drawables
 * are looked up by name through the Resources of GameView.getBitmapCache(), so that cache must
 * exist before those helpers are called. XML documents are read from the assets, and element text
 * is then pulled from the parsed result. Lookups by id or index fall back to a default value for
 * unlisted input: 1, 10 or null, depending on the helper.
 */
package com.mitazo.berryboom.resource;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.mitazo.berryboom.GameView;
import com.google.ads.d;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class ResourceHelper
{
	public static float getDensityScale(final DisplayMetrics dm)
	{
		float scale = 1.0f;
		// Only screens at least 480 pixels wide are scaled; a 480-wide medium-density screen gets
		// 1.6, while a 320-wide screen or any high-density screen keeps 1.0.
		if (dm.widthPixels >= 480)
		{
			switch (dm.densityDpi)
			{
			case DisplayMetrics.DENSITY_LOW:
				scale = 1.75f;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				scale = 1.6f;
				break;
			}
		}
		return scale;
	}
	
	/**
	 * Moves 0 and 1 give 4, move 2 gives 3, move 3 gives 2; any other count gives 1, so the
	 * result is never zero.
	 */
	public static int getMultiplier(final int moves)
	{
		int multiplier = 1;
		switch (moves)
		{
		case 0:
		case 1:
			multiplier = 4;
			break;
		case 2:
			multiplier = 3;
			break;
		case 3:
			multiplier = 2;
			break;
		}
		return multiplier;
	}
	
	public static int countAssets(final AssetManager assetManager, final String path)
	{
		int count = 0;
		String localPath = path;
		try
		{
			// Only one trailing slash is removed, so "levels/" is listed as "levels".
			if (localPath.endsWith("/"))
			{
				localPath = localPath.substring(0, localPath.length() - 1);
			}
			final String[] files = assetManager.list(localPath);
			// Any IOException leaves the count at 0, so an unreadable path looks the same as an
			// empty one.
			count = files.length;
		}
		catch (final IOException e)
		{
		}
		return count;
	}
	
	public static Bitmap loadBitmap(final String path)
	{
		final Resources res = GameView.getBitmapCache().getResources();
		// getIdentifier returns 0 for an unknown name, and getDrawable then throws
		// Resources.NotFoundException; the cast needs the resource to be a BitmapDrawable.
		final Drawable drawable = res.getDrawable(res.getIdentifier(path, "drawable", "com.mitazo.berryboom"));
		return ((BitmapDrawable)drawable).getBitmap();
	}
	
	public static Bitmap composeBitmap(final String src, final String over)
	{
		final Bitmap bmp1 = loadBitmap(src);
		final Bitmap bmp2 = loadBitmap(over);
		// The result takes the size and pixel config of src, so any part of over that extends past
		// src is clipped.
		final Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
	    		
 	    final Canvas canvas1 = new Canvas(bmOverlay);
 	    // Centres over on src: a 100x80 src and a 60x40 over give left 20 and top 20; a larger
 	    // over gives negative offsets.
 	    final int left = (int)(.5d * (bmp1.getWidth() - bmp2.getWidth()));
 	    final int top = (int)(.5d * (bmp1.getHeight() - bmp2.getHeight()));
 	    // src is drawn first so over is painted on top of it.
 	    canvas1.drawBitmap(bmp1, 0, 0, null);
 	    canvas1.drawBitmap(bmp2, left, top, null);
		
		return bmOverlay;
	}
	
	public static BitmapDrawable loadDrawable(final String path)
	{
		final Resources res = GameView.getBitmapCache().getResources();
		return (BitmapDrawable) res.getDrawable(res.getIdentifier(path, "drawable", "com.mitazo.berryboom"));
	}
	
	public static d createAdRequest()
	{
		d adRequest = new d();
		// Placing the keywords in a set drops any duplicates before they are passed to the
		// request.
		Set<String> kwset = new HashSet<String>();
		kwset.add("puzzle");
		kwset.add("arcade");
		kwset.add("bubble");
		kwset.add("casual");
		kwset.add("blast");
		adRequest.a(kwset);
		return adRequest;
	}
	
	public static String getGlobalFieldName(final int type, final int unit)
	{
		String ret = null;
		// type picks Puzzle, Arcade or GA and unit picks Pack, MPack, Level, Score or Stars, so
		// type 1 and unit 3 give "mGlobalArcadeScore"; any other type or unit returns null.
		switch (type)
		{
		case 0:
			switch (unit)
			{
			case 0:
				ret = "mGlobalPuzzlePack";
				break;
			case 1:
				ret = "mGlobalPuzzleMPack";
				break;
			case 2:
				ret = "mGlobalPuzzleLevel";
				break;
			case 3:
				ret = "mGlobalPuzzleScore";
				break;
			case 4:
				ret = "mGlobalPuzzleStars";
				break;
			}
			break;
		case 1:
			switch (unit)
			{
			case 0:
				ret = "mGlobalArcadePack";
				break;
			case 1:
				ret = "mGlobalArcadeMPack";
				break;
			case 2:
				ret = "mGlobalArcadeLevel";
				break;
			case 3:
				ret = "mGlobalArcadeScore";
				break;
			case 4:
				ret = "mGlobalArcadeStars";
				break;
			}
			break;
		case 2:
			switch (unit)
			{
			case 0:
				ret = "mGlobalGAPack";
				break;
			case 1:
				ret = "mGlobalGAMPack";
				break;
			case 2:
				ret = "mGlobalGALevel";
				break;
			case 3:
				ret = "mGlobalGAScore";
				break;
			case 4:
				ret = "mGlobalGAStars";
				break;
			}
			break;
		}
		return ret;
	}
	
	public static String getMenuFontPath(final Resources res)
	{
		final String language = res.getConfiguration().locale.getLanguage();
		
		// Russian and English use the main menu font, other languages the Latin one
		return (language.equalsIgnoreCase("ru") || language.equalsIgnoreCase("en")) ? "fonts/menu.ttf" : "fonts/menu_latin.ttf";
	}
	
	/**
	 * The stars a pack can be scored out of: packs 2-5 give 8 and packs 8-12 give 7; packs 6, 7 and
	 * any unlisted id give 10.
	 */
	public static int getMaxStars(final int packId)
	{
		int maxStars = 10;
		switch (packId)
		{
		// Pack 0 allows 15 stars and pack 1 allows 12, the two highest caps.
		case 0:
			maxStars = 15;
			break;
		case 1:
			maxStars = 12;
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			maxStars = 8;
			break;
		case 6:
			maxStars = 10;
			break;
		case 7:
			maxStars = 10;
			break;
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
			maxStars = 7;
			break;
		}
		return maxStars;
	}
	
	public static Document parseXml(final AssetManager assets, final String path)
	{
		Document doc = null;
		final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try
		{
			// If the asset cannot be opened, the outer catch runs and null is returned.
			final InputStream is = assets.open(path);
			try
			{
				final DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(is);
			}
			catch (final ParserConfigurationException pce)
			{
			}
			catch (final SAXException se)
			{
			}
			catch (final IOException ioe)
			{
			}
			// Runs after the inner catches, so the stream is closed whether parsing succeeded or
			// failed with a checked exception.
			is.close();
		}
		catch (final IOException ioe)
		{
		}
		return doc;
	}
	
	public static String getElementText(final Document document, final String elementName)
	{
		String text = "";
		final NodeList nodeList = document.getElementsByTagName(elementName);
		if (nodeList.getLength() > 0)
		{
			// Takes the first match in document order; that element must have a child node, or
			// getFirstChild returns null and the call fails.
			text = nodeList.item(0).getFirstChild().getNodeValue();
			text = text.trim();
		}
		return text;
	}
	
	public static String getElementText(final Element root, final String elementName)
	{
		String text = "";
		// Searches only the descendants of root and otherwise behaves like the Document overload,
		// returning an empty string when nothing matches.
		final NodeList nodeList = root.getElementsByTagName(elementName);
		if (nodeList.getLength() > 0)
		{
			text = nodeList.item(0).getFirstChild().getNodeValue();
			text = text.trim();
		}
		return text;
	}
}
