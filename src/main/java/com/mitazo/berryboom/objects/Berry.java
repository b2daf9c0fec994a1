/*
 * A berry game object built from an XML config whose nine booleans mark which cells of a 3x3 grid
 * hold a seed. The constructor reads the config, optionally transposes the grid, registers the
 * berry's image and animation with the resource manager, and creates one Seed for each marked
 * cell. While the berry is intact, updatePoint periodically shakes it by a small offset and moves
 * its seeds with it. doAnimation starts the explosion: update advances mAnimationCounter, draw
 * shows the frames and then a fading final frame, and seeds keep being updated and drawn until
 * setSeedDestroyed has removed them all, after which isTotallyDestroyed reports true.
 */
package com.mitazo.berryboom.objects;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.mitazo.berryboom.GameView;
import com.mitazo.berryboom.tools.Tools;

import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Berry extends GameObject {

    /**
     * Three shake modes, chosen at random per berry: horizontal, vertical or diagonal. SHAKER_DX
     * and SHAKER_DY also serve as indexes into mAnimationShake.
     */
    public static final int SHAKER_DX     = 0;
    public static final int SHAKER_DY     = 1;
    public static final int SHAKER_DX_DY  = 2;
    public static final int SHAKER_DIRECTIONS = 3;

    /**
     * Besides being the grid size, draw and update also use this as the explosion frame limit.
     */
    public static final int SEEDS_MAX     = 9;

    private final Seed      mSeeds[];
    /**
     * Grid cells in row-major order, filled by loadConfig; true marks a cell that holds a seed.
     */
    private boolean         mDirection[]       = new boolean[9];
    /**
     * Number of true cells; it is fixed after loading and equals the length of mSeeds.
     */
    private byte            mSeedsAmount;
    /**
     * Number of seeds not yet destroyed; setSeedDestroyed decrements it, and it sizes the array
     * getSafeSeeds returns.
     */
    private byte            mSafeSeedsAmount;

    /*
     * Animation variable(s)
     */
    private int             mAnimationShakeDirection;
    /**
     * Offset applied by the last shake step, so that the next step can move back by the same
     * amount.
     */
    private int             mAnimationShake[]  = new int[2];
    protected byte          mAnimationAsyncCounter;
    /**
     * Number of updatePoint calls to wait between shake steps, drawn from 4 to 19, so different
     * berries shake out of step with each other.
     */
    protected int           mAnimationAsync;

    public Berry(final int iType, final boolean transpose) {
        super(iType);

        // The config must load first, because it fills mDirection and mSeedsAmount, which
        // transposeSeeds and the seed loop below rely on.
        final String config = this.loadConfig(iType);
        if (transpose) {
            this.transposeSeeds();
        }

        // The image is frame _0 of the colour-named set, and loadAnimation receives the same base
        // name with the berry type as its slot index.
        this.setImage("gfx_berry_" + config + "_0");
        //animations loading
        GameView
            .getResourceManager().loadAnimation(iType, "gfx_berry_" + config);

        final Random rand = new Random();
        this.mAnimationShakeDirection = rand
            .nextInt(Berry.SHAKER_DIRECTIONS);
        this.mAnimationAsyncCounter = 0;
        this.mAnimationAsync = rand.nextInt(20);
        if (this.mAnimationAsync < 4) {
            this.mAnimationAsync = 4;
        }

        byte count = 0;
        // Seeds are created in grid order, each given its cell number 0–8; for example, cells 1
        // and 4 marked true give mSeeds = {Seed(1), Seed(4)}.
        this.mSeeds = new Seed[this.mSeedsAmount];
        for (byte i = 0; i < 9; i++) {
            if (this.mDirection[i]) {
                this.mSeeds[count] = new Seed(i);
                count++;
            }
        }
    }

    /**
     * Loads berry configuration file and prepares internal array of relative
     * seed positions.
     * 
     * @param berryType type of berry
     * @return name of image sith color to use adequate graphic file
     */
    private String loadConfig(final int berryType) {
        // The config path is keyed by type, so type 12 reads config/berry/12.xml from assets.
        final String nn = "config/berry/" + berryType + ".xml";
        final AssetManager assetMngr = GameView.getResourceManager().getAssets();
        final Document doc = Tools.loadXML(assetMngr, nn);

        byte seedsAmount = 0;

        final String color = Tools.getXmlElement(doc, "color");
        if (color.length() <= 0) {
        }

        NodeList nodes = doc.getElementsByTagName("row");
        int rows = nodes.getLength();
        // Exactly three rows are read whatever the file contains. Each row's child nodes are taken
        // in order as cells, and the first child's text is parsed with Boolean.parseBoolean, so
        // any text other than "true" (ignoring case) counts as empty.
        if (rows != Berry.SHAKER_DIRECTIONS) {
            rows = Berry.SHAKER_DIRECTIONS;
        }

        byte count = 0;
        for (int i = 0; i < rows; i++) {
            final Node node = nodes.item(i);
            final NodeList cols = node.getChildNodes();
            final int cols_count = cols.getLength();
            for (int j = 0; j < cols_count; j++) {
                final Node col = cols.item(j);
                final Node na = col.getFirstChild();
                final boolean res = Boolean.parseBoolean(na.getNodeValue());
                // count runs on across rows, so with three cells per row, row r and column c land
                // at r*3+c.
                this.mDirection[count] = res;
                count++;
                if (res) {
                    seedsAmount++;
                }
            }
        }

        this.mSeedsAmount = seedsAmount;
        // Every seed starts out safe.
        this.mSafeSeedsAmount = this.mSeedsAmount;
        return color;
    }

    /**
     * Swaps rows and columns of the 3x3 grid: cell r*3+c moves to c*3+r. For example, cell 1 (row
     * 0, column 1) goes to 3, while diagonal cells 0, 4 and 8 stay in place.
     */
    private void transposeSeeds() {
        final boolean newDirection[] = new boolean[9];
        for (byte i = 0; i < 9; i++) {
            switch (i) {
                case 0:
                    newDirection[0] = this.mDirection[i];
                    break;
                case 1:
                    newDirection[3] = this.mDirection[i];
                    break;
                case 2:
                    newDirection[6] = this.mDirection[i];
                    break;
                case 3:
                    newDirection[1] = this.mDirection[i];
                    break;
                case 4:
                    newDirection[4] = this.mDirection[i];
                    break;
                case 5:
                    newDirection[7] = this.mDirection[i];
                    break;
                case 6:
                    newDirection[2] = this.mDirection[i];
                    break;
                case 7:
                    newDirection[5] = this.mDirection[i];
                    break;
                case 8:
                    newDirection[8] = this.mDirection[i];
                    break;
                default:
                    break;
            }
        }
        this.mDirection = newDirection;
    }

    /**
     * Draw berry, animation on explosion and explosion.
     */
    @Override
    public void draw(final Canvas canvas) {
        // Draws the berry while it is intact or exploding. Counter values below 9 use the normal
        // frame; later values draw the last animation frame with alpha falling by 20 per step, so
        // counter 12 gives 255 - 60 = 195.
        if (!this.isDestroyed() || this.mAnimationEnabled) {
            
            if (this.mAnimationCounter < Berry.SEEDS_MAX) {
                super.draw(canvas);
            }
            else {
                GameView.getResourceManager().getBitmapDrawable(this.mObjectType);
                final BitmapDrawable bitmap = GameView.getResourceManager().getAnimationFrame(this.mObjectType, 8);
                final Rect rect = this.getRect();
                bitmap.setBounds(rect);
                bitmap.setAlpha(255 - (this.mAnimationCounter - Berry.SEEDS_MAX) * 20);
                bitmap.draw(canvas);
            }
        }

        // Seeds are drawn whatever the berry's state, so they stay visible after the berry itself
        // is gone.
        for (int i = 0; i < this.mSeedsAmount; i++) {
            if (!this.mSeeds[i].isDestroyed()) {
                this.mSeeds[i].draw(canvas);
            }
        }
    }

    /**
     * Set both coordinates to berry object and then to his in safe seeds.
     * 
     * @param coords coordinates of berry
     */
    @Override
    public void setCenter(final Point coords) {
        super.setCenter(coords);

        // Destroyed seeds keep their last position.
        for (int i = 0; i < this.mSeedsAmount; i++) {
            if (!this.mSeeds[i].isDestroyed()) {
                this.mSeeds[i].setCoordinates(coords);
            }
        }
    }

    /**
     * Returns berries seed(s) (even destroyed).
     * 
     * @return berry's seeds
     */
    public Seed[] getSeeds() {
        return this.mSeeds;
    }

    public byte getSeedsAmount() {
        return this.mSeedsAmount;
    }

    /**
     * Returns only seed(s) that are not destroyed yet.
     * 
     * @return berry's seeds that are not destroyed
     */
    @Override
    public Seed[] getSafeSeeds() {
        // Sized from mSafeSeedsAmount, which setSeedDestroyed keeps equal to the number of
        // undestroyed seeds.
        final Seed safeSeeds[] = new Seed[this.mSafeSeedsAmount];

        byte counter = 0;
        for (int i = 0; i < this.mSeedsAmount; i++) {
            if (!this.mSeeds[i].isDestroyed()) {
                safeSeeds[counter] = this.mSeeds[i];
                counter++;
            }
        }
        return safeSeeds;
    }

    @Override
    public byte getSafeSeedsAmount() {
        return this.mSafeSeedsAmount;
    }

    /**
     * Set seed destroyed based on his position. Seed ( or more) are destroyed
     * if one of them occupies same position.
     * 
     * @param posToCheck position of seed(s)
     */
    @Override
    public void setSeedDestroyed(final int posToCheck) {
        // More than one seed may share a position, so every seed is checked; seeds already
        // destroyed are skipped so the safe count is never decremented twice for one seed.
        for (int i = 0; i < this.mSeedsAmount; i++) {
            if (this.mSeeds[i].getPosition() == posToCheck) {
                if (!this.mSeeds[i].isDestroyed()) {
                    this.mSeeds[i].setDestroyed();
                    this.mSafeSeedsAmount--;
                }
            }
        }
    }

    /**
     * Returns boolean value which represents a state in which
     * whole berry object can be destroyed.
     * 
     * @return true if berry can be deleted, otherwise false
     */
    @Override
    public boolean isTotallyDestroyed() {
        return this.mObjectDestroyed && this.mSafeSeedsAmount <= 0 && !this.mAnimationEnabled;
    }

    /**
     * Activates animation on berry object.
     */
    @Override
    public void doAnimation() {
        // Marking the berry destroyed stops updatePoint from shaking it, while mAnimationEnabled
        // keeps draw and update running the explosion.
        this.mAnimationEnabled = true;
        this.setDestroyed();

        for (int i = 0; i < this.mSeedsAmount; i++) {
            this.mSeeds[i].doAnimation();
        }
        //Thread for explosion.
        GameView.getMusicManager().playSound(GameView.getResourceManager().getContext(), 0);
    }

    /**
     * Advances the explosion animation of the berry object and
     * updates its safe seeds.
     */
    @Override
    public void update() {
        // The counter advances once per update: values 1–8 call loadImage, 9–18 are the fade drawn
        // by draw, and at 19 the animation ends.
        super.update();
        if (this.mAnimationEnabled) {
            this.mAnimationCounter++;
            
            //run explosion.
            if (this.mAnimationCounter < Berry.SEEDS_MAX) {
                this.loadImage();
            }
            //explosion over.
            else if (this.mAnimationCounter >= 19) {
                this.mAnimationEnabled = false;
            }
        }

        // Seeds keep updating after the berry's own animation has finished, until none is left.
        if (this.mSafeSeedsAmount > 0) { //here we go with seeds
            for (int i = 0; i < this.mSeedsAmount; i++) {
                if (!this.mSeeds[i].isDestroyed()) {
                    this.mSeeds[i].update();
                }
            }
        }
    }
    
    /**
     * Update position of berry.
     */
    @Override
    protected void updatePoint() {
        // A destroyed or exploding berry no longer shakes.
        if (this.isDestroyed() || this.mAnimationEnabled) {
            return;
        }
        // Shakes once every mAnimationAsync + 1 calls: with a value of 4, the counter climbs from
        // 0 to 4 and the shake fires on the fifth call. All seeds are then re-centred on the moved
        // berry.
        if (this.mAnimationAsyncCounter == this.mAnimationAsync) {
            this.mAnimationAsyncCounter = 0;
            this.shakeAnimation();
            if (this.mSafeSeedsAmount > 0) {
                for (int i = 0; i < this.mSeedsAmount; i++) {
                    this.mSeeds[i].setCoordinates(this.getCenter());
                }
            }
        }
        else {
            this.mAnimationAsyncCounter++;
        }
    }

    /**
     * Each call either undoes the stored offset and clears it, or moves the berry 2 pixels forward
     * and stores that offset, so the berry alternates between two positions.
     */
    protected void shakeAnimation() {
        int dx = 0;
        int dy = 0;

        switch (this.mAnimationShakeDirection) {
            case Berry.SHAKER_DX:
                if (this.mAnimationShake[Berry.SHAKER_DX] > 0) {
                    this.mPoint.x -= this.mAnimationShake[Berry.SHAKER_DX];
                }
                else {
                    dx = 2;
                    this.mPoint.x += dx;
                }

                break;
            case Berry.SHAKER_DY:
                if (this.mAnimationShake[Berry.SHAKER_DY] > 0) {
                    this.mPoint.y -= this.mAnimationShake[Berry.SHAKER_DY];
                }
                else {
                    dy = 2;
                    this.mPoint.y += dy;
                }
                break;
            case Berry.SHAKER_DX_DY:
                if (this.mAnimationShake[Berry.SHAKER_DX] > 0) {
                    this.mPoint.x -= this.mAnimationShake[Berry.SHAKER_DX];
                    this.mPoint.y -= this.mAnimationShake[Berry.SHAKER_DY];
                }
                else {
                    dx = 2;
                    dy = dx;
                    this.mPoint.x += dx;
                    this.mPoint.y += dy;
                }
                break;
        }

        // Storing zero after a return step makes the next step move forward again.
        this.mAnimationShake[Berry.SHAKER_DX] = dx;
        this.mAnimationShake[Berry.SHAKER_DY] = dy;
    }
}
