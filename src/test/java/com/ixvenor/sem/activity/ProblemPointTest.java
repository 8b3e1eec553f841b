/*
 * Walks the order form through picking a drawing in the side drawer, marking a point on it in
 * ProblemPointActivity and checking that the drawing name and exactly one point come back to the
 * form. Robolectric records started activities instead of launching them, so each point screen is
 * built by hand from the intent the form started. A second pass reopens the screen from the part
 * field, checks that the saved mark is shown, cancels, and checks that the form is unchanged.
 */
package com.ixvenor.sem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.ixvenor.sem.R;
import com.ixvenor.sem.view.BaseInput;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J19: the problem point on a drawing (ProblemPointActivity) and its way back to the form. */
public class ProblemPointTest extends GFZGFormBase {

    @Test
    public void pointMarkedOnDrawingComesBackAndReopensMarked() {
        loginAs("em_qc", "Passw0rd1", true);
        GFZGActivity form = open(new Intent(RuntimeEnvironment.getApplication(), GFZGActivity.class).putExtra("type", "1"));
        chooseProject(form, "滨江花园");
        click(form.findViewById(R.id.loc_1));
        // The drawer lists its entries only after loading, so each level is awaited before it is
        // tapped.
        waitFor(() -> byText(form.findViewById(R.id.drawer_c), "建筑施工图") != null);
        tapText(form.findViewById(R.id.drawer_c), "建筑施工图");
        waitFor(() -> byText(form.findViewById(R.id.drawer_c), "1栋一层平面图") != null);
        tapText(form.findViewById(R.id.drawer_c), "1栋一层平面图");
        ProblemPointActivity point = Robolectric.buildActivity(ProblemPointActivity.class, started(form, ProblemPointActivity.class)).setup().get();
        assertEquals("1栋一层平面图", text(point, R.id.part));
        // The header row is as tall as its label and the drawing's name need.
        BaseInput part = input(point, R.id.part);
        // Each TextView inside the part row must be at least one line tall, or the label or
        // drawing name would be clipped.
        for (int i = 0; i < part.getChildCount(); i++) {
            View child = part.getChildAt(i);
            if (child instanceof TextView) assertTrue(child.getHeight() >= ((TextView) child).getLineHeight());
        }
        tapPlan(point, 160, 200);
        click(point.findViewById(R.id.submit));

        assertEquals("1栋一层平面图", text(form, R.id.part));
        // Exactly one point proves that the tap was stored once and not appended twice.
        assertEquals(1, form.defectInsertQ.getPoints().size());
        float x = form.defectInsertQ.getPoints().get(0).getXpoint();
        assertEquals(0.5f, x, 0.01f);

        // 具体部位 opens the point screen again with the saved mark; 取消 leaves it as it was
        input(form, R.id.part).performRightClick();
        point = Robolectric.buildActivity(ProblemPointActivity.class, started(form, ProblemPointActivity.class)).setup().get();
        // The reopened PhotoView's add map must hold the stored x as its first key, so the earlier
        // mark is shown again.
        assertEquals(x, ((PhotoView) point.findViewById(R.id.pic)).add.keySet().iterator().next(), 0.0001f);
        // After cancel, the same drawing name and the single point must remain.
        click(point.findViewById(R.id.cancel));
        assertEquals("1栋一层平面图", text(form, R.id.part));
        assertEquals(1, form.defectInsertQ.getPoints().size());
    }
}
