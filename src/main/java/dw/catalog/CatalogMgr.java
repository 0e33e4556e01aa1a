package dw.catalog;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.kernel.Kernel;

/**
 * Gives a script the catalogs of the current site.
 */
public final class CatalogMgr
{
    private CatalogMgr()
    {
    }

    /**
     * The current site's catalog, or null when there is no current site or it has no catalog.
     */
    public static Catalog getSiteCatalog()
    {
        Domain site = DomainProvider.getInstance().getSiteDomain();
        Catalog.Factory factory = Kernel.getInstance().getApplicationContext().getBean(Catalog.Factory.class);
        return site == null ? null : factory.wrap(site.getSiteCatalog());
    }
}
