/*
 * Checks ScoreStore: saving a key twice keeps one record holding the newest value, and an empty
 * store reads as 0; the host is started for record stores.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.dalrelia.jetdash.Host;

public class ScoreStoreTest {

	@Test
	public void keepsOnlyTheNewestScore() throws Exception {
		Host.start();
		ScoreStore store = new ScoreStore();
		store.saveScore("test-best", 40);
		store.saveScore("test-best", 75);
		assertEquals(75, ScoreStore.loadScore("test-best"));
		assertEquals(1, RecordStore.openRecordStore("test-best", false).getNumRecords());
	}

	@Test
	public void readsZeroFromAnEmptyStore() throws Exception {
		Host.start();
		assertEquals(0, ScoreStore.loadScore("test-empty"));
	}
}
