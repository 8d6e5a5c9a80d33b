/*
 * Checks that UserCenter20JsonUtil splits the "block" modules of a user-centre JSON answer into
 * groups and reads the "rmenu" modules as one flat list, and that a missing section or text that
 * is not JSON gives an empty list instead of an exception.
 */
package com.zenbefen.android.factory.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.UserCenter20ModuleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserCenter20JsonUtilTest {

    /**
     * Builds one module object whose name equals its id, so a result can be checked by id or by
     * name; space is the is_space flag as a string, "0" or "1".
     */
    private static String module(String id, String space) {
        return "{\"module_id\":\"" + id + "\",\"name\":\"" + id + "\",\"is_space\":\"" + space + "\"}";
    }

    @Test
    public void blockModulesAreGroupedAtSpacesAndAtTheEnd() {
        // Block holds a, b (spacer), c, d: the test expects the first group to be [a, b] and the
        // second [c, d], so a spacer closes a group that includes it, and the end closes the last
        // one.
        String data = "{\"block\":{\"module\":[" + module("a", "0") + "," + module("b", "1") + ","
                + module("c", "0") + "," + module("d", "0") + "]},\"rmenu\":{\"module\":["
                + module("x", "0") + "," + module("y", "1") + "]}}";
        List<UserCenter20ModuleBean> groups = UserCenter20JsonUtil.getBlockModuleBeanList(data);
        assertEquals(2, groups.size());
        assertEquals("b", groups.get(0).getModuleBeans().get(1).getModule_id());
        assertEquals(2, groups.get(1).getModuleBeans().size());
        List<ModuleBean> rmenu = UserCenter20JsonUtil.getRmenuModuleBeanList(data);
        assertEquals("y", rmenu.get(1).getName());
    }

    @Test
    public void missingSectionsOrBadJsonGiveEmptyLists() {
        assertTrue(UserCenter20JsonUtil.getBlockModuleBeanList("{}").isEmpty());
        assertTrue(UserCenter20JsonUtil.getRmenuModuleBeanList("{}").isEmpty());
        assertTrue(UserCenter20JsonUtil.getBlockModuleBeanList("not json").isEmpty());
    }
}
