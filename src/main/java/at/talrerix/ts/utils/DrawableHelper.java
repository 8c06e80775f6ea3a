/*
 * Looks up drawables by resource name or id, optionally tinted with a SRC_IN color filter, and
 * decodes Base64 text or raw bytes into bitmaps. It also picks a per-person checkbox drawable from
 * a color id string, places an inline image between two texts, and builds a vertically repeating
 * background bitmap fitted to a measured size. Lookups by name clean the name first and resolve it
 * against the app package through getDrawableResourceID. Tinting mutates the drawable first, so
 * other drawables from the same resource keep their look.
 */
package at.talrerix.ts.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Base64;

import at.talrerix.ts.R;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.exception.ResourceIdNotFoundException;

public final class DrawableHelper {
    
    public static final String TAG = "DrawableHelper";
    
    public static int getDrawableResourceID(String drawableName) throws ResourceIdNotFoundException {
        // getIdentifier returns 0 when no drawable of that name exists in the app package, and
        // that case is turned into an exception.
        int id = AppManager.getInstance().getContext().getResources().getIdentifier(drawableName, "drawable", AppManager.getInstance().getContext().getPackageName());
        if (id == 0) throw new ResourceIdNotFoundException(drawableName);
        return id;
    }
    
    /**
     * Remove characters which are not allowed in resources.
     */
    public static String removeWrongResourceCharacters(String name) {
        // For example, "icon-home.v2" becomes "icon_home_v2".
        return name.replace("-", "_").replace(".", "_");
    }
    
    /**
     * Returns null when the name cannot be resolved; the color variants below then return null
     * as well.
     */
    @Deprecated
    public static Drawable getDrawableByString(String name) {
        name = removeWrongResourceCharacters(name);
        
        Drawable icon = null;
        
        try {
            icon = DeprecationUtil.getDrawable(getDrawableResourceID(name));
        } catch (ResourceIdNotFoundException e) {
            // The missing resource is only logged, leaving icon null for the caller.
            L.debug(TAG, e.getMessage());
            e.printStackTrace();
        }
        return icon;
    }
    
    @Deprecated
    public static Drawable getDrawableByStringWithColor(String name, int colorId) {
        Drawable icon = getDrawableByString(name);
        // The int is applied directly as a color value, unlike the ColorId variant, which resolves
        // a color resource id first.
        if (icon != null) icon.mutate().setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
        return icon;
    }
    
    @Deprecated
    public static Drawable getDrawableByStringWithColorId(String name, int colorId) {
        Drawable icon = getDrawableByString(name);
        // colorId is a color resource id and is resolved to a color value through
        // DeprecationUtil.getColor before tinting.
        if (icon != null) icon.mutate().setColorFilter(DeprecationUtil.getColor(colorId), PorterDuff.Mode.SRC_IN);
        return icon;
    }
    
    public static Drawable getDrawableByIdWithColorId(int drawable, int colorId) {
        // The id must name an existing drawable, because the result is tinted without any null
        // check.
        Drawable icon = DeprecationUtil.getDrawable(drawable);
        icon.mutate().setColorFilter(DeprecationUtil.getColor(colorId), PorterDuff.Mode.SRC_IN);
        return icon;
    }

    public static Drawable getDrawableByIdWithColor(int drawable, int color) {
        Drawable icon = DeprecationUtil.getDrawable(drawable);
        icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return icon;
    }
    
    public static Drawable getFromBase64StringNonScaled(String encodedImg) {
        L.info(TAG, "getFromBase64StringNonScaled");
        // A null string gives a null bitmap, so the size is logged only for a decoded image.
        Bitmap bitmap = getBitmapFromBase64String(encodedImg);
        if (bitmap != null) L.debug(TAG, "getFromBase64StringNonScaled", "loaded image. width: %d height: %d", bitmap.getWidth(), bitmap.getHeight());
        // The drawable is created even when the bitmap is null, for example when encodedImg is
        // null.
        return new BitmapDrawable(AppManager.getActivityContext().getResources(), bitmap);
    }
    
    public static Bitmap getBitmapFromBase64String(String encodedImg) {
        if (encodedImg == null) return null;
        // Base64.decode throws IllegalArgumentException on malformed input; this method does not
        // catch it.
        final byte[] imageAsBytes = Base64.decode(encodedImg, Base64.DEFAULT);
        return getBitmapFromByteArray(imageAsBytes);
    }
    
    public static Bitmap getBitmapFromByteArray(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and has no alpha channel, so decoded images lose
        // transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
    
    /**
     * Maps the eight person color id strings to constants that getUserCheckbox switches on.
     */
    public enum USER_COLOR_ID {
        PERSON_1("person1"),
        PERSON_2("person2"),
        PERSON_3("person3"),
        PERSON_4("person4"),
        PERSON_5("person5"),
        PERSON_6("person6"),
        PERSON_7("person7"),
        PERSON_8("person8");
        
        public final String colorId;
        
        USER_COLOR_ID(String colorId) {
            this.colorId = colorId;
        }
        
        public static USER_COLOR_ID getTypeByString(String input) {
            for (USER_COLOR_ID id : USER_COLOR_ID.values()) {
                if (id.colorId.equals(input)) {
                    return id;
                }
            }
            // Any unknown or null input falls back to PERSON_4; for example, "person9" gives
            // PERSON_4.
            return PERSON_4;
        }
    }
    
    public static Drawable getUserCheckbox(String userColorId) {
        
        if (Utils.isNullOrEmpty(userColorId)) {
            // Null or empty ids get the same blue drawable as PERSON_4, matching the fallback of
            // getTypeByString.
            return DeprecationUtil.getDrawable(R.drawable.z_ticket_person_4_blue);
        }
        
        switch (USER_COLOR_ID.getTypeByString(userColorId)) {
            case PERSON_1:
                return DeprecationUtil.getDrawable(R.drawable.z_ticket_person_1_green);
            case PERSON_2:
                return DeprecationUtil.getDrawable(R.drawable.z_ticket_person_2_orange);
            case PERSON_3:
                return DeprecationUtil.getDrawable(R.drawable.z_ticket_person_3_yellow);
            case PERSON_4:
                return DeprecationUtil.getDrawable(R.drawable.z_ticket_person_4_blue);
            case PERSON_5:
                return DeprecationUtil.getDrawable(R.drawable.z_ticket_person_5_purple);
            case PERSON_6:
                return DeprecationUtil.getDrawable(R.drawable.z_ticket_person_6_cyan);
            case PERSON_7:
                return DeprecationUtil.getDrawable(R.drawable.z_ticket_person_7_lightblue);
            case PERSON_8:
                return DeprecationUtil.getDrawable(R.drawable.z_ticket_person_8_grey);
            default:
                return DeprecationUtil.getDrawable(R.drawable.z_ticket_person_4_blue);
        }
    }

    public static final Spanned addImageBetween(String field1, String field2, int drawableId){
        // Uses the current activity context to load the image.
        return addImageBetween(AppManager.getActivityContext(), field1, field2, drawableId);
    }

    public static final Spanned addImageBetween(Context context, String field1, String field2, int drawableId){
        SpannableStringBuilder stringFormat = new SpannableStringBuilder();
        stringFormat.append(field1).append(" >");
        // The span covers only the ">" just appended, so the image replaces that character. For
        // example, with field1 "Wien" the text "Wien >" has length 6 and the span runs from 5 to
        // 6.
        stringFormat.setSpan(new ImageSpan(context,drawableId, DynamicDrawableSpan.ALIGN_BASELINE),stringFormat.length()-1,stringFormat.length(),0);
        stringFormat.append(" ").append(field2);
        return stringFormat;
    }

    /**
     * Method that helps to limit background image up to certain size (useful when measured layout size differs from device's screen size)
     *
     * @param bgRes        background resource
     * @param measuredWith measured width
     * @param measureHeigh measured height
     * @param r            resources
     * @return tiled bitmap drawable
     */
    public static BitmapDrawable getTiledBackground(Integer bgRes, float measuredWith, float measureHeigh, Resources r) {
        L.debug(TAG, "getTiledBackground", "measured w x h: %d x %d", (int) measuredWith, (int) measureHeigh);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decodes only the bounds, filling outWidth and outHeight without allocating pixel memory.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(r, bgRes, opt);

        float targetHeight, targetWith;

        final float imgAspectRation = (float) opt.outWidth / opt.outHeight;

        // Fits the image inside the measured box while keeping its aspect ratio. For example, an
        // image of 400x200 (ratio 2.0) in a 1080x1920 box (ratio 0.5625) fits the width and gives
        // 1080x540. An image of 100x400 (ratio 0.25) fits the height and gives 480x1920.
        if (imgAspectRation >= measuredWith / measureHeigh) {
            targetWith = measuredWith;
            targetHeight = measuredWith / imgAspectRation;
        } else {
            targetHeight = measureHeigh;
            targetWith = imgAspectRation * targetHeight;
        }

        L.debug(TAG, "getTiledBackground", "would like to load a bitmap with size; %d x %d", (int) targetWith, (int) targetHeight);

        opt.inJustDecodeBounds = false;
        // With density scaling off, the bitmap keeps its pixel size, which is what the width check
        // below compares against.
        opt.inScaled = false; //avoid density scaling of the decoded bitmap

        Bitmap bmp = BitmapFactory.decodeResource(r, bgRes, opt);

        L.debug(TAG, "getTiledBackground", "loaded bitmap with size: %d x %d", bmp.getWidth(), bmp.getHeight());

        // Only the width is compared; when it already equals the measured width the bitmap is used
        // at its decoded size.
        if (bmp.getWidth() == measuredWith) { //loaded bitmap already has the measured width
            L.debug(TAG, "getTiledBackground", "no scaling needed");
        } else {
            // The filter flag smooths the scaled pixels instead of taking the nearest pixel.
            bmp = Bitmap.createScaledBitmap(bmp, (int) targetWith, (int) targetHeight, true);
            L.debug(TAG, "getTiledBackground", "scaling to: %d x %d", (int) targetWith, (int) targetHeight);
        }

        BitmapDrawable bitmapDrawable = new BitmapDrawable(r, bmp);

        //partially transparent for this background
        if (bgRes == R.drawable.tile_background_tsp) {
            // Alpha 200 out of 255 leaves this one background partly see-through.
            bitmapDrawable.setAlpha(200);
        }

        //make it repeat along the y axis
        bitmapDrawable.setTileModeY(Shader.TileMode.REPEAT);

        return bitmapDrawable;
    }
}
