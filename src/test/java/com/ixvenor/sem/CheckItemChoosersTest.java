/*
 * Drives the check-item choosers through Robolectric against the stub server, logged in as an
 * inside user. Each level of the tree is its own CheckItemChooseActivity: a tap on a row finishes
 * the current level, and either a next level is started or, for a leaf, a ChooseEvent reaches the
 * registered receiver. The helpers open a chooser as the entry screen does, read its title and
 * walk one level down. The tests cover the two-level tree, the remembered level with back
 * navigation, search across levels, the description screen, and filtering by item, tag and search
 * in the levels chooser.
 */
package com.ixvenor.sem;

import static com.ixvenor.sem.ChoosersTest.list;
import static com.ixvenor.sem.ChoosersTest.open;
import static com.ixvenor.sem.ChoosersTest.row;
import static com.ixvenor.sem.ChoosersTest.search;
import static com.ixvenor.sem.ChoosersTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvenor.sem.activity.CheckItemChooseActivity;
import com.ixvenor.sem.activity.CheckItemDesActivity;
import com.ixvenor.sem.activity.CheckItemLevelsActivity;
import com.ixvenor.sem.event.ChooseEvent;
import com.ixvenor.sem.model.CheckItem;
import com.ixvenor.sem.model.DefectInsertQ;
import com.ixvenor.sem.model.Question;
import com.ixvenor.sem.util.BaseSpUtil;
import com.ixvenor.sem.view.BaseTitle;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J18: the check-item tree chooser, the level/tag/question chooser and the item description. */
public class CheckItemChoosersTest extends AppTestBase {

    private final ChoosersTest.Receiver receiver = new ChoosersTest.Receiver();

    @Before
    public void login() {
        // loginAs returns only once the LOGIN flag is stored, so the choosers open as a logged-in
        // user.
        loginAs("em_qc", "Passw0rd1", true);
        EventBus.getDefault().register(receiver);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(receiver);
    }

    private static DefectInsertQ type(String rectifyTypeId) {
        DefectInsertQ q = new DefectInsertQ();
        q.setRectifyTypeId(rectifyTypeId);
        return q;
    }

    /** As GFZGActivity opens it for the description of a problem type. */
    private static CheckItemChooseActivity openFromEntry(DefectInsertQ q) {
        BaseSpUtil.put("JUMP", false);
        return open(CheckItemChooseActivity.class, 21, q);
    }

    private static String title(CheckItemChooseActivity a) {
        return ((BaseTitle) a.findViewById(R.id.title)).getTitleText().getText().toString();
    }

    /** Taps a row and returns the next level that the chooser started (null for a leaf). */
    private static CheckItemChooseActivity descend(CheckItemChooseActivity a, int i) {
        click(row(a, i));
        // A tap on a branch and a tap on a leaf both finish the chooser, so waiting on isFinishing
        // covers both cases; only a branch leaves a started activity.
        waitFor(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The next level is built from the very intent the chooser started, so it gets the same
        // extras.
        return next == null ? null : Robolectric.buildActivity(CheckItemChooseActivity.class, next).setup().get();
    }

    @Test
    public void descendsLevelByLevelAndHandsBackTheLeaf() {
        CheckItemChooseActivity top = openFromEntry(type("301"));
        assertEquals(Arrays.asList("土建工程", "安装工程"), titles(top, 2));
        assertEquals("一级检查项", title(top));

        CheckItemChooseActivity second = descend(top, 0);
        assertEquals(Arrays.asList("墙面", "地面"), titles(second, 2));
        assertEquals("二级检查项", title(second));
        // Nothing has been reported yet, because only a leaf pick sends an event.
        assertTrue(receiver.got.isEmpty());

        // The second row at this level is a leaf: no further chooser starts and the event carries
        // item 322.
        assertNull(descend(second, 1));
        CheckItem leaf = (CheckItem) receiver.got.get(0).a;
        assertEquals("322", leaf.getId());
    }

    @Test
    public void remembersTheLastLevelAndBackClimbsOneLevel() {
        CheckItemChooseActivity top = openFromEntry(type("301"));
        titles(top, 2);
        CheckItemChooseActivity second = descend(top, 0);
        titles(second, 2);
        // A pick made at the second level makes the next open start at that level.
        descend(second, 0);

        // opened again: straight at the level of the last pick
        CheckItemChooseActivity again = openFromEntry(type("301"));
        assertEquals(Arrays.asList("墙面", "地面"), titles(again, 2));
        assertEquals("二级检查项", title(again));

        // back: the level above opens, whose back just closes
        click(((BaseTitle) again.findViewById(R.id.title)).getLeftText());
        assertTrue(again.isFinishing());
        // The upper level is rebuilt from the intent that the back click started.
        Intent up = shadowOf(again).getNextStartedActivity();
        CheckItemChooseActivity upper = Robolectric.buildActivity(CheckItemChooseActivity.class, up).setup().get();
        assertEquals(Arrays.asList("土建工程", "安装工程"), titles(upper, 2));
        // At the top level back only finishes, and no other chooser starts.
        upper.onBackPressed();
        assertTrue(upper.isFinishing());
        assertNull(shadowOf(upper).getNextStartedActivity());
    }

    @Test
    public void searchFindsItemsOfAnyLevelUnderTheType() {
        CheckItemChooseActivity top = openFromEntry(type("301"));
        titles(top, 2);
        search(top, "面");
        // The top level also shows two rows, so the wait checks that the data now holds the search
        // matches before the rows are read.
        waitFor(() -> top.datas != null && top.datas.size() == 2 && "墙面".equals(top.datas.get(0).getCheckName()));
        assertEquals(Arrays.asList("墙面", "地面"), titles(top, 2));
    }

    @Test
    public void tipsOpenTheItemDescription() {
        CheckItemChooseActivity top = openFromEntry(type("301"));
        titles(top, 2);
        CheckItemChooseActivity second = descend(top, 0);
        titles(second, 2);
        View tips = row(second, 0).findViewById(R.id.tips);
        // Rows at the second level show the tips icon that leads to the description.
        assertEquals(View.VISIBLE, tips.getVisibility());
        click(tips);
        Intent des = shadowOf(second).getNextStartedActivity();
        assertEquals(CheckItemDesActivity.class.getName(), des.getComponent().getClassName());

        CheckItemDesActivity d = Robolectric.buildActivity(CheckItemDesActivity.class, des).setup().get();
        assertEquals("墙面", ((TextView) d.findViewById(R.id.tt)).getText().toString());
        assertEquals(Arrays.asList("检查项", "验收标准"), titles(d, R.id.des, 2));
        TextView standard = list(d, R.id.des).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tel);
        // The standard's lines are joined with a newline in a single text view.
        assertEquals("单处空鼓面积不大于0.04㎡\n墙面无可见裂缝", standard.getText().toString());
    }

    @Test
    public void levelsShowTagsAndQuestionsFilteredByTagAndSearch() {
        CheckItemLevelsActivity a = open(CheckItemLevelsActivity.class, 21, type("302"));
        // Before any pick, all items, tags and questions of type 302 are listed.
        assertEquals(Arrays.asList("临边防护", "施工用电"), titles(a, R.id.items, 2));
        assertEquals(Arrays.asList("栏杆", "安全网"), titles(a, R.id.tags, 2));
        assertEquals(Arrays.asList("临边未设防护栏杆", "安全网破损"), titles(a, R.id.descriptions, 2));

        // Picking the second tag narrows the questions to the ones under that tag.
        click(list(a, R.id.tags).findViewHolderForAdapterPosition(1).itemView);
        assertEquals(Arrays.asList("安全网破损"), titles(a, R.id.descriptions, 1));

        // Picking the second item replaces the tags with that item's tags and the questions with
        // theirs.
        click(list(a, R.id.items).findViewHolderForAdapterPosition(1).itemView);
        assertEquals(Arrays.asList("配电箱"), titles(a, R.id.tags, 1));
        assertEquals(Arrays.asList("配电箱未上锁"), titles(a, R.id.descriptions, 1));

        EditText box = a.findViewById(R.id.search);
        box.setText("栏杆");
        // The search is started through the keyboard's search action.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait is on the question data, not the views, because the result arrives from the
        // server on another thread.
        waitFor(() -> "405".equals(a.getDesDatas().get(0).getCid()));
        assertEquals(Arrays.asList("临边未设防护栏杆"), titles(a, R.id.descriptions, 1));

        // Tapping a question reports it through the event and closes the chooser.
        click(list(a, R.id.descriptions).findViewHolderForAdapterPosition(0).itemView);
        ChooseEvent<?> e = receiver.got.get(0);
        assertEquals("405", ((Question) e.a).getCid());
        assertTrue(a.isFinishing());
    }
}
