/*
 * Tests that the script-side Category reads its attributes straight from the wrapped catalog
 * category object. Each test changes the object after wrapping it and reads the values through the
 * wrapper, so every getter must reflect the current state. Optional values that were never set
 * come back null, and the online state combines a flag with a validity window.
 */
package dw.catalog;

import static org.junit.Assert.*;

import com.dralelor.beehive.core.capi.content.MediaFile;
import com.dralelor.beehive.xcs.internal.catalog.CatalogCategoryPO;
import com.dralelor.component.mvc.capi.catalog.Catalog;

import fixture.Fixture;

import java.lang.reflect.Method;
import java.util.Date;

import org.junit.Test;

public class CategoryAttributesTest
{
    private final CatalogCategoryPO po = new CatalogCategoryPO("shoes", new Catalog("storefront"));
    /**
     * Wrapped once per test instance, so later setter calls on po must show through this wrapper.
     */
    private final Category category = Fixture.bean(Category.Factory.class).wrap(po);

    @Test
    public void readsTheAttributesOfTheWrappedCategory() throws Exception
    {
        MediaFile image = new MediaFile("big.png");
        MediaFile thumbnail = new MediaFile("small.png");
        po.setDisplayName("Shoes");
        po.setDescription("All shoes");
        po.setTemplate("rendering/category");
        po.setImage(image);
        po.setThumbnail(thumbnail);
        po.setSiteMapChangeFrequency("weekly");
        po.setSiteMapPriority(0.5);
        po.setSiteMapIncluded(1);
        po.setPageTitle("Buy shoes");
        po.setPageDescription("Shoes for all");
        po.setPageKeywords("shoes, boots");
        po.setPageURL("shoes-online");

        assertEquals("shoes", category.getID());
        assertEquals("Shoes", category.getDisplayName());
        assertEquals("All shoes", category.getDescription());
        assertEquals("rendering/category", category.getTemplate());
        // The image getter wraps the media file in a script object, and __impl() reaches the same
        // instance.
        assertSame(image, category.getImage().__impl());
        assertSame(thumbnail, category.getThumbnail().__impl());
        assertEquals("weekly", category.getSiteMapChangeFrequency());
        // Priority is boxed, so an unset value can be null, as unsetOptionalAttributesAreNull
        // checks.
        assertEquals(Double.valueOf(0.5), category.getSiteMapPriority());
        assertEquals(1, siteMapIncluded());
        assertEquals("Buy shoes", category.getPageTitle());
        assertEquals("Shoes for all", category.getPageDescription());
        assertEquals("shoes, boots", category.getPageKeywords());
        assertEquals("shoes-online", category.getPageURL());
    }

    @Test
    public void unsetOptionalAttributesAreNull() throws Exception
    {
        // The category is fresh here, so none of these attributes has been set.
        assertNull(category.getTemplate());
        assertNull(category.getImage());
        assertNull(category.getThumbnail());
        assertNull(category.getSearchPlacement());
        assertNull(category.getSearchRank());
        assertNull(category.getSiteMapChangeFrequency());
        assertNull(category.getSiteMapPriority());
        assertNull(siteMapIncluded());
    }

    @Test
    public void onlineIsTheFlagWithinTheDates()
    {
        Date past = new Date(System.currentTimeMillis() - 60000);
        Date future = new Date(System.currentTimeMillis() + 60000);
        // With the flag at its default and no dates set, the category is online.
        assertTrue(category.isOnline());

        po.setValidTo(past);
        // An end date in the past makes the category offline even though the flag stays true.
        assertFalse(category.isOnline());
        assertTrue(category.getOnlineFlag());
        assertEquals(past, category.getOnlineTo());

        po.setValidTo(null);
        // With the end cleared, a start one minute in the future is offline too.
        po.setValidFrom(future);
        assertFalse(category.isOnline());
        assertEquals(future, category.getOnlineFrom());

        po.setValidFrom(past);
        po.setValidTo(future);
        // Now inside the window that runs from one minute ago to one minute ahead.
        assertTrue(category.isOnline());

        po.setOnline(false);
        // Turning the flag off overrides a valid window.
        assertFalse(category.isOnline());
        assertFalse(category.getOnlineFlag());
    }

    @Test
    public void searchPlacementAndRankAreSetAndCleared()
    {
        category.setSearchPlacement(7);
        category.setSearchRank(3);
        assertEquals(Integer.valueOf(7), category.getSearchPlacement());
        assertEquals(Integer.valueOf(3), category.getSearchRank());

        // Setting null clears both values again.
        category.setSearchPlacement(null);
        category.setSearchRank(null);
        assertNull(category.getSearchPlacement());
        assertNull(category.getSearchRank());
    }

    /** The attribute's getter is private; the platform reads it by its annotation. */
    private Object siteMapIncluded() throws Exception
    {
        Method getter = Category.class.getDeclaredMethod("getSiteMapIncluded");
        getter.setAccessible(true);
        // Returns the boxed value, or null when it was never set.
        return getter.invoke(category);
    }
}
