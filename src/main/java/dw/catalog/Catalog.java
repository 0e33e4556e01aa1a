/*
 * Script wrapper of the platform's catalog, built only through its nested Factory, whose ctor is
 * reached by wrap so that a null platform catalog gives null rather than a wrapper.
 */
package dw.catalog;

import dw.object.ExtensibleObject;

/**
 * A catalog; __impl() is the platform's catalog.
 */
public class Catalog extends ExtensibleObject<com.dralelor.component.mvc.capi.catalog.Catalog, Catalog.Factory>
{
    /**
     * Wraps the platform's catalog.
     */
    public static class Factory extends ExtensibleObject.AbstractFactory<Catalog, com.dralelor.component.mvc.capi.catalog.Catalog>
    {
        @Override
        public Catalog ctor(com.dralelor.component.mvc.capi.catalog.Catalog iobj)
        {
            return new Catalog(this, iobj);
        }
    }

    private Catalog(Factory factory, com.dralelor.component.mvc.capi.catalog.Catalog iobj)
    {
        super(factory, iobj);
    }
}
