/*
 * Tests how the script-side Category navigates the catalog tree, product assignments, category
 * links, sorting rules and attribute models. The fields build root with men, women and sale below
 * it and shirts below men. setUp orders the three by position and takes sale offline, which
 * several tests rely on to show the online filters. The helpers wrap a platform category and turn
 * a script collection into platform objects that can be compared with asList.
 */
package dw.catalog;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.dralelor.beehive.core.capi.common.NullArgumentException;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.xcs.capi.catalog.CatalogCategory;
import com.dralelor.beehive.xcs.capi.catalog.CatalogCategoryLink;
import com.dralelor.beehive.xcs.capi.catalog.ProductCategoryAssignment;
import com.dralelor.beehive.xcs.capi.product.Product;
import com.dralelor.beehive.xcs.internal.catalog.CatalogCategoryPO;
import com.dralelor.component.mvc.capi.catalog.Catalog;
import com.dralelor.component.search.capi.index.SortingRule;
import com.dralelor.component.search.capi.index.SortingRuleMgr;

import dw.object.ExtensibleObject;
import dw.util.Collection;
import dw.util.Iterator;

import fixture.Fixture;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class CategoryNavigationTest
{
    private final Catalog catalog = new Catalog("storefront");
    private final CatalogCategoryPO root = new CatalogCategoryPO("root", catalog);
    private final CatalogCategoryPO men = new CatalogCategoryPO("men", root);
    private final CatalogCategoryPO women = new CatalogCategoryPO("women", root);
    private final CatalogCategoryPO sale = new CatalogCategoryPO("sale", root);
    private final CatalogCategoryPO shirts = new CatalogCategoryPO("shirts", men);

    @Before
    public void setUp()
    {
        Fixture.request(null);
        // These positions put women first, men second and sale third, unlike the order of
        // creation.
        men.setPosition(2);
        women.setPosition(1);
        sale.setPosition(3);
        // Because sale is offline it drops out of every online variant below, including links
        // whose far end is sale.
        sale.setOnline(false);
    }

    @Test
    public void subCategoriesAreCategoriesInPositionOrder()
    {
        // Sorted by position, the list is women (1), men (2), sale (3), and the online list drops
        // sale.
        assertEquals(asList(women, men, sale), elements(wrap(root).getSubCategories(), Category.class));
        assertEquals(asList(women, men), elements(wrap(root).getOnlineSubCategories(), Category.class));
        assertSame(men, wrap(shirts).getParent().__impl());
        // root hangs directly off the catalog, so it has no parent category.
        assertNull(wrap(root).getParent());
    }

    @Test
    public void productsAreSortedAndOnlineOnesKept()
    {
        Product shirt = Fixture.product("shirt", 1);
        Product tie = Fixture.product("tie", 1);
        // The second argument is the position, so tie at 1 comes before shirt at 2 in getProducts.
        ProductCategoryAssignment shirtIn = men.assignProduct(shirt, 2);
        ProductCategoryAssignment tieIn = men.assignProduct(tie, 1);
        tieIn.setOnline(false);
        Category category = wrap(men);

        assertEquals(asList(tie, shirt), elements(category.getProducts(), dw.catalog.Product.class));
        assertEquals(asList(shirt), elements(category.getOnlineProducts(), dw.catalog.Product.class));
        // Assignments, in contrast, come back in the order they were made, shirtIn before tieIn.
        assertEquals(asList(shirtIn, tieIn), elements(category.getCategoryAssignments(), ProductCategoryAssignment.class));
        assertEquals(asList(shirtIn), elements(category.getOnlineCategoryAssignments(), ProductCategoryAssignment.class));
    }

    @Test
    public void linksKeepOnlyFarEndsInTheSameCatalog()
    {
        CatalogCategoryPO elsewhere = new CatalogCategoryPO("elsewhere", new Catalog("other"));
        // The second argument is the link type filtered by the int overloads; the third is the
        // position the lists sort by.
        CatalogCategoryLink toWomen = men.addOutgoingLink(women, 1, 2);
        CatalogCategoryLink toSale = men.addOutgoingLink(sale, 2, 1);
        men.addOutgoingLink(elsewhere, 1, 0);
        CatalogCategoryLink fromWomen = women.addOutgoingLink(men, 1, 0);
        CatalogCategoryLink fromSale = sale.addOutgoingLink(men, 2, 0);
        elsewhere.addOutgoingLink(men, 2, 0);
        Category category = wrap(men);
        Class<?> link = CatalogCategoryLink.class;

        // Sorted by position, toSale (1) precedes toWomen (2), and the link to elsewhere is
        // dropped because its far end lies in another catalog.
        assertEquals(asList(toSale, toWomen), elements(category.getOutgoingCategoryLinks(), link));
        // The link to elsewhere is also of type 1 but stays excluded.
        assertEquals(asList(toWomen), elements(category.getOutgoingCategoryLinks(1), link));
        // The online variants also drop links to or from the offline sale.
        assertEquals(asList(toWomen), elements(category.getOnlineOutgoingCategoryLinks(), link));
        // Both incoming links have position 0, so they keep their order of creation.
        assertEquals(asList(fromWomen, fromSale), elements(category.getIncomingCategoryLinks(), link));
        assertEquals(asList(fromSale), elements(category.getIncomingCategoryLinks(2), link));
        assertEquals(asList(fromWomen), elements(category.getOnlineIncomingCategoryLinks(), link));
    }

    @Test
    public void rootTopLevelAndSubCategoryTests()
    {
        Category category = wrap(shirts);
        assertTrue(wrap(root).isRoot());
        // men is top-level because its parent is the root.
        assertTrue(wrap(men).isTopLevel());
        assertTrue(category.isDirectSubCategoryOf(wrap(men)));
        // Only the immediate parent counts as direct; the root is an ancestor, which
        // isSubCategoryOf accepts.
        assertFalse(category.isDirectSubCategoryOf(wrap(root)));
        assertTrue(category.isSubCategoryOf(wrap(root)));
        assertThrows(NullArgumentException.class, () -> category.isDirectSubCategoryOf(null));
        assertThrows(NullArgumentException.class, () -> category.isSubCategoryOf(null));
    }

    @Test
    public void attributeModelAndDefaultSortingRuleOfTheSite()
    {
        assertSame(men.getProductAttributeModel(), wrap(men).getProductAttributeModel().__impl());
        // The getter needs a CatalogCategoryPO, so wrapping a plain CatalogCategory fails the
        // cast.
        assertThrows(ClassCastException.class, () -> wrap(new CatalogCategory("plain", catalog)).getProductAttributeModel());

        SortingRuleMgr mgr = (SortingRuleMgr) Fixture.bean("SortingRuleMgr");
        SortingRule byName = new SortingRule("byName");
        SortingRule byPrice = new SortingRule("byPrice");
        // Neither shirts nor any of its ancestors has a rule yet.
        assertNull(wrap(shirts).getDefaultSortingRule());
        mgr.assignSortingRule(root, Fixture.site(), byName);
        // A rule for another domain is ignored, so shirts inherits the rule that root has for the
        // current site.
        mgr.assignSortingRule(shirts, new Domain("other", null), byPrice);
        assertSame(byName, wrap(shirts).getDefaultSortingRule().__impl());
        // A rule on the category itself for the current site wins over the one inherited from
        // root.
        mgr.assignSortingRule(shirts, Fixture.site(), byPrice);
        assertSame(byPrice, wrap(shirts).getDefaultSortingRule().__impl());
    }

    /**
     * Also used by CategoryRecommendationsTest.
     */
    static Category wrap(CatalogCategory category)
    {
        return Fixture.bean(Category.Factory.class).wrap(category);
    }

    /** The elements, each of the type, script objects unwrapped. */
    static List<Object> elements(Collection collection, Class<?> type)
    {
        List<Object> result = new ArrayList<Object>();
        for (Iterator i = collection.iterator(); i.hasNext();)
        {
            Object element = i.next();
            // Each element must be of the script type asked for.
            assertTrue(element + " is no " + type, type.isInstance(element));
            // Script objects are unwrapped, so the list compares equal to lists of the platform
            // objects the test built.
            result.add(element instanceof ExtensibleObject ? ((ExtensibleObject<?, ?>) element).__impl() : element);
        }
        return result;
    }
}
