/*
 * Passes a programme list through TvLiveListUtil.markPlayingItem and then groupByTimeLine. It
 * checks that a header row with no name goes in each time the time line differs from the row
 * before, so "am" heads two separate runs. It also checks that the original items come through as
 * the same objects, and that of the two programmes marked playing only the first stays playing and
 * selected.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.drabetro.cloud.entities.TvLivesDetailEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The programme list of a TV or radio channel, as its detail screens show it. */
public class TvLiveListUtilTest {

    private static TvLivesDetailEntity.ContentItem item(String timeLine, String name, boolean playing) {
        // ContentItem is an inner class, so it is created through an outer TvLivesDetailEntity;
        // its constructor takes the time line.
        TvLivesDetailEntity.ContentItem item = new TvLivesDetailEntity().new ContentItem(timeLine);
        item.setName(name);
        item.setPlaying(playing);
        return item;
    }

    @Test
    public void programmesAreGroupedUnderATimeLineHeaderPerRunAndOnlyTheFirstPlayingOneStaysSelected() {
        List<TvLivesDetailEntity.ContentItem> programmes = new ArrayList<>(Arrays.asList(
                item("am", "news", false), item("am", "weather", true),
                item("pm", "film", true), item("am", "late news", false)));

        List<TvLivesDetailEntity.ContentItem> shown =
                TvLiveListUtil.groupByTimeLine(TvLiveListUtil.markPlayingItem(programmes));

        String[] names = new String[shown.size()];
        for (int i = 0; i < shown.size(); i++) {
            // A row with no name is a header; it is shown as its time line in brackets, such as
            // [am].
            names[i] = shown.get(i).getName() == null ? "[" + shown.get(i).getTime_line() + "]" : shown.get(i).getName();
        }
        assertEquals(Arrays.asList("[am]", "news", "weather", "[pm]", "film", "[am]", "late news"), Arrays.asList(names));
        // assertSame checks that the grouped list holds the input objects themselves.
        assertSame(programmes.get(1), shown.get(2));
        assertTrue(shown.get(2).isPlaying() && shown.get(2).isSelected());
        // film was passed in as playing, yet it ends up neither playing nor selected.
        assertFalse(shown.get(4).isPlaying() || shown.get(4).isSelected());
    }
}
