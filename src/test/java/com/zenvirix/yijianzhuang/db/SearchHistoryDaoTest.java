/*
 * Uses the singleton store from the test application to check several rules. Saving a keyword
 * again within a type keeps one entry, an empty keyword is not listed, and each type has its own
 * list. Removing or clearing in type "1" leaves type "2" untouched.
 */
package com.zenvirix.yijianzhuang.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryDaoTest {

    @Test
    public void keywordsAreKeptOncePerTypeAndCanBeRemovedAndCleared() {
        SearchHistoryDao dao = SearchHistoryDao.getInstance(RuntimeEnvironment.getApplication());
        dao.saveKeyword("瓷砖", "1");
        dao.saveKeyword("地板", "1");
        // The repeat and the empty keyword must add nothing, so type "1" still lists exactly two
        // keywords.
        dao.saveKeyword("瓷砖", "1");
        dao.saveKeyword("", "1");
        dao.saveKeyword("油漆", "2");
        assertEquals(Arrays.asList("瓷砖", "地板"), dao.getHistory("1"));

        dao.removeKeyword("瓷砖", "1");
        assertEquals(Arrays.asList("地板"), dao.getHistory("1"));

        dao.clearHistory("1");
        assertTrue(dao.getHistory("1").isEmpty());
        assertEquals(Arrays.asList("油漆"), dao.getHistory("2"));
    }
}
