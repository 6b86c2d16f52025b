/*
 * Checks how a Contact merges its cloud and local sides: with both present, the cloud's id and
 * name win and the local side fills in its mobile, while the type and its label follow which sides
 * exist.
 */
package basic.common.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Test
    public void cloudSideWinsAndLocalFillsIn() throws Exception {
        CloudContact cloud = new CloudContact(new JSONObject(
                "{\"id\":7,\"name\":\"Bob\",\"contactType\":4,\"goldInfo\":{\"total\":2500}}"));
        assertEquals(2500, cloud.getGoldInfo().getTotal());
        // A contact with no goldInfo still yields a total of 0.
        assertEquals(0, new CloudContact().getGoldInfo().getTotal());

        LocalContact local = new LocalContact();
        local.setName("Bobby");
        local.setMobile("13900000000");
        Contact both = new Contact(cloud, local);
        // Cloud and local together give type 2 and the mutual-friend label.
        assertEquals(2, both.getType());
        assertEquals(7, both.getId());
        assertEquals("Bob", both.getName());
        // The top char comes from the cloud name Bob, giving B.
        assertEquals('B', both.getTopChar());
        assertEquals("互为好友", both.getContactTypeStr());

        Contact onlyLocal = new Contact(null, local);
        // With no cloud side the type is 0, the local-contact label, and a top char of #.
        assertEquals(0, onlyLocal.getType());
        assertEquals("本地联系人", onlyLocal.getContactTypeStr());
        assertEquals("13900000000", onlyLocal.getMobile());
        assertEquals('#', onlyLocal.getTopChar());
    }
}
