/*
 * Robolectric tests that write through the app's DAO helpers and read back what the screens query.
 * Each helper comes from newInstance(app). Most tests empty their table with deleteAll first so
 * the counts start from the rows they insert. The reminder test instead deletes its own two rows
 * at the end. The last two tests copy the bundled database out of the assets with
 * saveFileFromAsset before querying it, and the area test uses it as the fallback for an empty
 * table.
 */
package com.android.senba.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.senba.database.dao.DaoExternalDB;
import com.android.senba.database.helper.AreaModelDaoHelper;
import com.android.senba.database.helper.BabyTimeModelDaoHelper;
import com.android.senba.database.helper.MessageModelDaoHelper;
import com.android.senba.database.helper.MessageSessionModelDaoHelper;
import com.android.senba.database.helper.RemindersDaoHelper;
import com.android.senba.model.AreaModel;
import com.android.senba.model.BabyTimeModel;
import com.android.senba.model.EvaluationMode;
import com.android.senba.model.ImageModel;
import com.android.senba.model.MessageModel;
import com.android.senba.model.MessageSessionModel;
import com.android.senba.model.RemindersModel;
import com.android.senba.model.entity.Range;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Round trips through the DAO helpers the screens call, and the bundled external database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDatabaseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds an H5 notice with the given id, type, time in milliseconds and read flag. The notice
     * test inserts the same id twice to check replacement.
     */
    private static MessageModel notice(long id, int typeId, long time, int isRead) {
        MessageModel m = new MessageModel();
        m.setId(id);
        m.setTypeId(typeId);
        m.setMsgType(MessageModel.TYPE_MESSAGE_H5);
        m.setDate(new Date(time));
        m.setIsRead(isRead);
        return m;
    }

    @Test
    public void noticesAreListedNewestFirstPerTypeAndReplacedById() {
        MessageModelDaoHelper helper = MessageModelDaoHelper.newInstance(app);
        helper.deleteAll();
        helper.insert(notice(1, 2, 1000, MessageModel.UNREAD));
        helper.insert(notice(2, 2, 3000, MessageModel.READED));
        helper.insert(notice(3, 4, 2000, MessageModel.READED));

        // Type 2 has ids 1 (time 1000) and 2 (time 3000). Id 2 coming first shows the newest-first
        // order, and the latest query agrees.
        List<MessageModel> list = helper.getMessageModelsByType(2);
        assertEquals(2, list.size());
        assertEquals(2L, (long) list.get(0).getId());
        assertEquals(2L, (long) helper.getLastestMessageModelByType(2).getId());
        // Only type 2 holds an unread notice (id 1). Type 4 has only a read one.
        assertTrue(helper.hasNoReadMsg(2));
        assertFalse(helper.hasNoReadMsg(4));

        // Re-inserting id 1 as read overwrites the row instead of adding one, so type 2 keeps two
        // rows and no unread notice is left of any type.
        helper.insert(notice(1, 2, 1000, MessageModel.READED));
        assertFalse(helper.hasNoReadMsg());
        assertEquals(2, helper.getMessageModelsByType(2).size());
    }

    @Test
    public void aPeerKeepsOneSessionThatTakesTheLatestMessage() {
        MessageSessionModelDaoHelper helper = MessageSessionModelDaoHelper.newInstance(app);
        helper.deleteAll();
        // Peer u1 appears twice, at 10:00 and at 11:00. The later insert is expected to replace
        // the first, leaving one session per peer.
        helper.insert(new MessageSessionModel("0", "u1", "A", "2016-01-01 10:00:00", "", "hi", 0, true));
        helper.insert(new MessageSessionModel("0", "u2", "B", "2016-01-01 09:00:00", "", "yo", 0, false));
        helper.insert(new MessageSessionModel("0", "u1", "A", "2016-01-01 11:00:00", "", "again", 0, true));

        List<MessageSessionModel> sessions = helper.getAllSessions();
        assertEquals(2, sessions.size());
        // The 11:00 session of u1 is listed first and carries its message "again".
        assertEquals("again", sessions.get(0).getMessage());
        assertTrue(helper.hasNewMsg());

        // Clearing the flag on the only session that had it and saving it with update leaves no
        // session with new messages.
        sessions.get(0).setHasNewMsg(false);
        helper.update(sessions.get(0));
        assertFalse(helper.hasNewMsg());
        helper.delete(sessions.get(1));
        assertEquals(1, helper.getAllSessions().size());
    }

    @Test
    public void babyTimesSplitIntoPublishedAndFailedWithTheirImagesBack() {
        BabyTimeModelDaoHelper helper = BabyTimeModelDaoHelper.newInstance(app);
        helper.deleteAll();
        List<BabyTimeModel> list = new ArrayList<BabyTimeModel>();
        for (int i = 1; i <= 3; i++) {
            BabyTimeModel m = new BabyTimeModel();
            m.setKey((long) i);
            m.setId("bt" + i);
            m.setState(i == 3 ? 3 : 2);
            m.setImages(new ArrayList<ImageModel>(Arrays.asList(
                    new ImageModel("img" + i, "file:///sd/p" + i + ".jpg", "t" + i))));
            list.add(m);
        }
        helper.insertList(list);

        // Only the two state-2 entries come back, with bt2 first, and each has its image list
        // restored.
        List<BabyTimeModel> published = helper.getAllModels();
        assertEquals(2, published.size());
        assertEquals("bt2", published.get(0).getId());
        assertEquals("img2", published.get(0).getImages().get(0).getId());

        List<BabyTimeModel> failed = helper.getPublishFailModels();
        assertEquals(1, failed.size());
        assertEquals("/sd/p3.jpg", failed.get(0).getImages().get(0).getSdFilePath());
    }

    @Test
    public void remindersGetAnIdAndOnlyComingOnesAreDue() {
        RemindersDaoHelper helper = RemindersDaoHelper.newInstance(app);
        long now = System.currentTimeMillis();
        // One reminder an hour before now and one an hour after. The due query at now should
        // return only the later one.
        RemindersModel past = new RemindersModel("1-1", "old", "08", "00", new Date(now - 3600000));
        RemindersModel coming = new RemindersModel("1-2", "new", "09", "00", new Date(now + 3600000));
        helper.insert(past);
        helper.insert(coming);
        // The insert sets the generated id on the object passed in.
        assertNotNull(coming.getId());

        List<RemindersModel> due = helper.getNeedRemindersModels(new Date(now));
        assertEquals(1, due.size());
        assertEquals("new", due.get(0).getValue());

        // Both rows are deleted so later runs do not find them. The due query at the start counts
        // every future reminder in the table.
        helper.delete(coming);
        assertEquals(0, helper.getNeedRemindersModels(new Date(now)).size());
        helper.delete(past);
    }

    @Test
    public void areasComeFromTheBundledDatabaseUntilTheServerListIsStored() {
        DaoExternalDB.getInstance(app).saveFileFromAsset(app);
        AreaModelDaoHelper helper = AreaModelDaoHelper.newInstance(app);
        // With the stored list emptied, the query for parent id 0 falls back to the bundled
        // database. There 北京市 is first and has children.
        helper.deleteAll();
        List<AreaModel> provinces = helper.getAreaModelsByPid(0);
        assertEquals("北京市", provinces.get(0).getName());
        assertFalse(helper.getAreaModelsByPid(provinces.get(0).getId()).isEmpty());

        // Once a province under 0 and a city under 1 are stored, the stored list alone answers:
        // one province, and the city under id 1.
        helper.insertList(Arrays.asList(new AreaModel(1, 0, 1, "测试省", 1), new AreaModel(2, 1, 2, "测试市", 1)));
        assertEquals(1, helper.getAreaModelsByPid(0).size());
        assertEquals("测试市", helper.getAreaModelsByPid(1).get(0).getName());
        helper.deleteAll();
    }

    @Test
    public void bundledDatabaseAnswersGrowthRangesAndEvaluationBands() {
        DaoExternalDB db = DaoExternalDB.getInstance(app);
        db.saveFileFromAsset(app);
        assertTrue(db.isExists());

        // The same first two arguments with last argument 1 and 2. The first range lies strictly
        // between 5 and 11, and the second has a lower maximum.
        Range boy = db.getRange(5, 6, 1);
        Range girl = db.getRange(5, 6, 2);
        assertTrue(boy.min > 5f && boy.max < 11f && boy.min < boy.max);
        assertTrue(girl.max < boy.max);
        // With 40 as the second argument the range comes back with a maximum of 0. The
        // two-argument overload returns a list of 37 entries.
        assertEquals(0f, db.getRange(5, 40, 1).max, 0f);
        assertEquals(37, db.getRange(6, 2).size());

        // Argument 7 gives 15 entries starting at month code 6, with type codes A at index 2 and B
        // at index 3. Argument 40 starts at month code 36.
        List<EvaluationMode> band = db.getEvaluation(7);
        assertEquals(15, band.size());
        assertEquals(6, band.get(0).monthCode);
        assertEquals("A", band.get(2).typeCode);
        assertEquals("B", band.get(3).typeCode);
        assertEquals(36, db.getEvaluation(40).get(0).monthCode);
        // Each entry's type is one of the five entries of getTypeList, and the first entry uses
        // the first type.
        assertEquals(db.getTypeList().get(0), band.get(0).type);
        assertEquals(5, db.getTypeList().size());
    }
}
