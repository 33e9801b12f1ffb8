package com.gp7.calculator.discount.vat.converter.unit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the converter under Robolectric as the rest of the app and a phone's launcher do: the
 * calculator part leaves two saved calculations and a pending value, the launcher intent starts
 * the screen, and a picture of it is written to target/convertitore.png.
 * Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The saved calculations and the pending value are written before launch, so the first
        // screen shows them.
        SQLiteDatabase db = new ConversionResult(context).getWritableDatabase();
        save(db, "12×3+4", "40", "N");
        save(db, "1000÷8-5", "120", "Y");
        context.getSharedPreferences(context.getString(R.string.pref_file), Context.MODE_PRIVATE).edit()
                .putString(context.getString(R.string.calcolovolante), "1609.344")
                .putString(context.getString(R.string.calcolovolanteEseguito), "si")
                .commit();

        // The launcher intent from the manifest decides which screen starts, as on a phone.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        // Work posted during setup runs before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        // With w400dp-h800dp at xhdpi, 2 px per dp, the screen is 800×1600 px.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // A relative path, so it resolves against the directory the build runs in.
        File file = new File("target/convertitore.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the picture.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The converter's screen is in " + file.getAbsolutePath());
    }

    /** Leaves a saved calculation as the calculator part of the app does. */
    static void save(SQLiteDatabase db, String calculation, String result, String pinned) {
        ContentValues row = new ContentValues();
        row.put(ConversionResult.CALCULATION, calculation);
        row.put(ConversionResult.RESULT, result);
        row.put(ConversionResult.PINNED, pinned);
        // The table assigns the id, and with no null-column hack the row is not empty.
        db.insert(ConversionResult.TABLE, null, row);
    }
}
