/*
 * Tests the recommendation lists of the script-side Category, which show recommendations only when
 * the category belongs to the current site's catalog. setUp makes that catalog the site catalog
 * and gives shoes three recommendations: boots of type 1, sandals of type 2, and boots again of
 * type 2 that has expired. The plain lists drop expired entries, the orderable lists keep only
 * products that can be ordered on the current site, and the "all" lists ignore both the site
 * catalog and expiry.
 */
package dw.catalog;

import static dw.catalog.CategoryNavigationTest.elements;
import static dw.catalog.CategoryNavigationTest.wrap;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.dralelor.beehive.xcs.capi.catalog.Recommendation;
import com.dralelor.beehive.xcs.capi.product.Product;
import com.dralelor.beehive.xcs.internal.catalog.CatalogCategoryPO;
import com.dralelor.component.mvc.capi.catalog.Catalog;

import dw.util.Collection;

import fixture.Fixture;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;

public class CategoryRecommendationsTest
{
    private final Catalog catalog = new Catalog("storefront");
    private final CatalogCategoryPO shoes = new CatalogCategoryPO("shoes", catalog);
    /**
     * The script Recommendation type, distinct from the platform Recommendation imported above.
     */
    private final Class<?> script = dw.catalog.Recommendation.class;
    private Product boots;
    private Recommendation bootsForShoes;
    private Recommendation sandalsForShoes;
    private Recommendation expired;

    @Before
    public void setUp()
    {
        Fixture.request(null);
        Fixture.site().setSiteCatalog(catalog);
        boots = Fixture.product("boots", 3);
        bootsForShoes = shoes.addRecommendation(boots, 1);
        sandalsForShoes = shoes.addRecommendation(Fixture.product("sandals", 0), 2);
        expired = shoes.addRecommendation(boots, 2);
        // This one ended a minute ago, so only the "all" lists keep it.
        expired.setValidTo(new Date(System.currentTimeMillis() - 60000));
    }

    @Test
    public void recommendsProductsInTheSiteCatalog()
    {
        Collection recommendations = wrap(shoes).getRecommendations();

        // Sandals stays in this list even though it is not orderable, because only expiry filters
        // here.
        assertEquals(asList(bootsForShoes, sandalsForShoes), elements(recommendations, script));
        dw.catalog.Recommendation first = (dw.catalog.Recommendation) recommendations.iterator().next();
        assertSame(boots, first.getRecommendedItem().__impl());
        // Filtering by type 2 leaves only sandals, because the expired entry is also dropped.
        assertEquals(asList(sandalsForShoes), elements(wrap(shoes).getRecommendations(2), script));
    }

    @Test
    public void outsideTheSiteCatalogOnlyAllRecommendations()
    {
        Fixture.site().setSiteCatalog(new Catalog("other"));
        // Outside the site catalog every filtered list is empty.
        assertEquals(0, wrap(shoes).getRecommendations().size());
        assertEquals(0, wrap(shoes).getRecommendations(1).size());
        assertEquals(0, wrap(shoes).getOrderableRecommendations().size());
        assertEquals(asList(bootsForShoes, sandalsForShoes, expired), elements(wrap(shoes).getAllRecommendations(), script));
        assertEquals(asList(sandalsForShoes, expired), elements(wrap(shoes).getAllRecommendations(2), script));

        Fixture.site().setSiteCatalog(null);
        assertEquals(0, wrap(shoes).getRecommendations().size());
    }

    @Test
    public void orderableRecommendationsAreInStockOnTheCurrentSite()
    {
        assertEquals(asList(bootsForShoes), elements(wrap(shoes).getOrderableRecommendations(), script));
        assertEquals(asList(bootsForShoes), elements(wrap(shoes).getOrderableRecommendations(1), script));
        // Sandals is not orderable and the other type 2 recommendation has expired.
        assertEquals(0, wrap(shoes).getOrderableRecommendations(2).size());

        // The site of a new request is a different site even with the same catalog, and boots is
        // not orderable there.
        Fixture.request(null).getSite().setSiteCatalog(catalog);
        assertEquals(0, wrap(shoes).getOrderableRecommendations().size());
    }
}
