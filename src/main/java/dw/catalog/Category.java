/*
 * Wraps a catalog category object for script use, exposing its stored attributes, its place in the
 * category tree, its category links, its product recommendations and its effective default sorting
 * rule. The nested Factory builds each Category and holds injected factories, which the methods
 * reach through __factory() to wrap values returned by the underlying category. Link lists are
 * filtered so that only links whose other end lies in this category's own catalog remain, and
 * optionally only those whose other end is currently online. Available recommendations are
 * returned only when this category belongs to the current site catalog, and orderable
 * recommendations are narrowed further by checking each product's availability model.
 */
package dw.catalog;

import com.dralelor.beehive.core.capi.common.NullArgumentException;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.domain.LegacyUtils;
import com.dralelor.beehive.core.capi.naming.NamingMgr;
import com.dralelor.beehive.xcs.capi.catalog.CatalogCategory;
import com.dralelor.beehive.xcs.capi.catalog.CatalogCategoryLink;
import com.dralelor.beehive.xcs.internal.catalog.CatalogCategoryPO;
import com.dralelor.component.search.capi.index.SortingRuleMgr;
import com.dralelor.core.script.annotations.Localized;
import com.dralelor.core.script.annotations.ScriptQuotaRef;
import com.dralelor.core.script.annotations.SystemAttribute;
import com.dralelor.core.script.annotations.SystemAttributeGroup;
import com.dralelor.core.script.annotations.SystemAttributeGroups;
import com.dralelor.core.script.annotations.SystemAttributeValue;
import com.dralelor.core.script.annotations.SystemObject;

import dw.content.MediaFile;
import dw.object.ExtensibleObject;
import dw.util.ArrayList;
import dw.util.Collection;
import dw.util.Iterator;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Ties the wrapper to the CatalogCategoryPO persistence class and the "category" search
 * definition, and declares the four attribute groups that the group values of the attribute
 * annotations below refer to.
 */
@SystemObject(
	ormClass=CatalogCategoryPO.class,
	contentObject=true,
	searchDef="category",
	displayName = @Localized(text = "Catalog Category"),
	description = @Localized(text = "Object type representing catalog categories."))
@SystemAttributeGroups(groups = {
	@SystemAttributeGroup(
		id = "ExternalSearch",
		displayName = @Localized(text = "Search Engine Optimization Support")
	),
	@SystemAttributeGroup(
		id = "SiteMap",
		displayName = @Localized(text = "Sitemap Attributes")
	),
	@SystemAttributeGroup(
		id = "Presentation",
		displayName = @Localized(text = "Presentation Attributes")
	),
	@SystemAttributeGroup(
		id = "SearchRanking",
		displayName = @Localized(text = "Search Ranking")
	)
})
public class Category extends ExtensibleObject<CatalogCategory, Category.Factory>
{
	// Builds Category wrappers and carries the injected factories used to wrap collections, lists,
	// attribute models, sorting rules and media files. The getters exist so Category methods can
	// reach these factories through __factory().
	public static class Factory extends ExtensibleObject.AbstractFactory<Category, CatalogCategory>
	{
		// -- Collaborators
		
		@Autowired private Collection.Factory collectionFactory;
		@Autowired private dw.util.List.Factory listFactory;
		@Autowired private ArrayList.Factory arrayListFactory;
		@Autowired private ProductAttributeModel.Factory productAttributeModelFactory;
		@Autowired private SortingRule.Factory sortingRuleFactory;
		@Autowired private MediaFile.Factory mediaFileFactory;	
		
		
		public Collection.Factory getCollectionFactory()
		{
			return collectionFactory;
		}


		/**
		 * Category's constructor is private, so outside code can obtain a Category only through
		 * this factory.
		 */
		@Override
		public Category ctor(CatalogCategory iobj)
		{
			return new Category(this, iobj);
		}


		public dw.util.List.Factory getListFactory()
		{
			return listFactory;
		}


		public ArrayList.Factory getArrayListFactory()
		{
			return arrayListFactory;
		}


		public ProductAttributeModel.Factory getProductAttributeModelFactory()
		{
			return productAttributeModelFactory;
		}
		
		public SortingRule.Factory getSortingRuleFactory()
		{
			return sortingRuleFactory;
		}
		
		public MediaFile.Factory getMediaFileFactory()
		{
			return mediaFileFactory;
		}
	}
	
	
	// Passes the factory and the wrapped category to the base class, which is where impl and
	// __factory() are supplied from.
	private Category(Category.Factory factory, CatalogCategory iobj)
	{
		super(factory, iobj);
	}
	
	
	// -----------------------------------------------------------------------------
	// DATA ATTRIBUTES
	// -----------------------------------------------------------------------------
	
	
	@SystemAttribute(
		displayName = @Localized(text = "ID"),
		capiName = "name",
		mandatory = true)
	public String getID()
	{
		// The ID attribute is mapped to the underlying "name" field through capiName, so the ID is
		// the category's name.
		return this.impl.getName();
	}
	
	
	@SystemAttribute(
		displayName = @Localized(text = "Rendering Template"),
		group = "Presentation",
		position = 2003.0)
	public String getTemplate()
	{
		// A missing template is returned as null directly and is never passed to
		// LegacyUtils.safeGet.
		return this.impl.getTemplate() == null ? null :
				LegacyUtils.safeGet(this.impl.getTemplate());
	}
	
	
	@SystemAttribute(
		displayName = @Localized(text = "Name"),
		localizable = true,
		direct = false)
	public String getDisplayName()
	{
		// The name is declared localizable and not direct.
		return this.impl.getDisplayName();
	}
	
	
	@SystemAttribute(
		displayName = @Localized(text = "Description"),
		localizable = true,
		direct = false)
	public String getDescription()
	{
		return this.impl.getDescription();
	}
	
	
	@SystemAttribute(
		displayName = @Localized(text = "Standard Image"),
		group = "Presentation",
		position = 2002.0,
		type = "image",
		queryable = false)
	public MediaFile getImage()
	{
		// Returns null when no image is set; otherwise the stored image is wrapped as a MediaFile
		// through the injected media file factory.
		if(this.impl.getImage() != null)
		{
			return this.__factory().getMediaFileFactory().wrap(this.impl.getImage());
		}
		
		return null;
	}
	
	
	@SystemAttribute(
		displayName = @Localized(text = "Thumbnail Image"),
		group = "Presentation",
		position = 2001.0,
		type = "image",
		queryable = false)
	public MediaFile getThumbnail()
	{
		// Follows the same null-or-wrap rule as getImage, applied to the thumbnail.
		if(this.impl.getThumbnail() != null)
		{
			return this.__factory().getMediaFileFactory().wrap(this.impl.getThumbnail());
		}
		
		return null;
	}
	
	
	@SystemAttribute(
		capiName = "online",
		displayName = @Localized(text = "Online"),
		type = "boolean")
	public boolean isOnline()
	{
		// Reads isCurrentlyOnline() from the underlying category, unlike getOnlineFlag, which
		// returns its isOnline() flag.
		return this.impl.isCurrentlyOnline();
	}
	
	
	public boolean getOnlineFlag()
	{
		return this.impl.isOnline();
	}
	
	
	// capiName maps this attribute to the underlying validFrom field, and getOnlineTo maps to
	// validTo in the same way.
	@SystemAttribute(
		capiName = "validFrom",
		displayName = @Localized(text = "Online From"),
		type = "datetime")
	public Date getOnlineFrom()
	{
		return this.impl.getValidFrom();
	}
	
	
	@SystemAttribute(
		capiName = "validTo",
		displayName = @Localized(text = "Online To"),
		type = "datetime")
	public Date getOnlineTo()
	{
		return this.impl.getValidTo();
	}
	
	
	// -----------------------------------------------------------------------------
	// CATALOG HIERARCHY LINKAGE
	// -----------------------------------------------------------------------------
	
	
	public Collection getProducts()
	{
		// Unlike the other collection getters, this wraps a sorted iterator through wrapIterator
		// rather than wrapping a ready-made collection.
		return this.__factory().getCollectionFactory().wrapIterator(this.impl.createSortedProductsIterator());
	}
	
	
	// Calls to this method are tied to the named script quota.
	@ScriptQuotaRef(name = "api.dw.catalog.Category.getOnlineProducts()")
	public Collection getOnlineProducts()
	{
		return this.__factory().getCollectionFactory().wrap(this.impl.getOnlineProducts());
	}
	
	
	public Collection getCategoryAssignments()
	{
		// Wraps the category's product assignments, and the online variant below wraps only the
		// online assignments.
		return this.__factory().getCollectionFactory().wrap(this.impl.getProductCategoryAssignments());
	}
	
	
	public Collection getOnlineCategoryAssignments()
	{
		return this.__factory().getCollectionFactory().wrap(this.impl.getOnlineProductCategoryAssignments());
	}
	
	
	public Category getParent()
	{
		return this.__factory().wrap(this.impl.getParent());
	}
	
	
	public Collection getSubCategories()
	{
		// Returns the sorted subcategories, and the online variant returns the sorted online
		// subcategories.
		return this.__factory().getCollectionFactory().wrap(this.impl.getSortedSubCategories());
	}
	
	
	
	@ScriptQuotaRef(name = "api.dw.catalog.Category.getOnlineSubCategories()")	
	public Collection getOnlineSubCategories()
	{
		return this.__factory().getCollectionFactory().wrap(this.impl.getSortedOnlineSubCategories());
	}

	
	// -----------------------------------------------------------------------------
	// CATEGORY LINKS
	// -----------------------------------------------------------------------------
	
	
	public Collection getOutgoingCategoryLinks()
	{
		// For outgoing links the target category is the one checked against this catalog. The
		// sorted iterator keeps the link order.
		return this.filterCategoryLinks(this.impl.createOutgoingCategoryLinksSortedIterator(), false, false);
	}

	
	public Collection getOutgoingCategoryLinks(int type)
	{
		// The typed overload iterates the collection returned for that type, so its order is
		// whatever that collection yields rather than the sorted iterator's order.
		return this.filterCategoryLinks(this.impl.getOutgoingCategoryLinks(type).iterator(), false, false);
	}
	
	
	public Collection getIncomingCategoryLinks()
	{
		// For incoming links the source category is the one checked against this catalog.
		return this.filterCategoryLinks(this.impl.getIncomingCategoryLinks().iterator(), true, false);
	}

	
	public Collection getIncomingCategoryLinks(int type)
	{
		return this.filterCategoryLinks(this.impl.getIncomingCategoryLinks(type).iterator(), true, false);
	}


	public Collection getOnlineOutgoingCategoryLinks()
	{
		// Uses the same sorted iterator as getOutgoingCategoryLinks() but also drops links whose
		// target category is not currently online.
		return this.filterCategoryLinks(this.impl.createOutgoingCategoryLinksSortedIterator(), false, true);
	}
	
	
	public Collection getOnlineIncomingCategoryLinks()
	{
		return this.filterCategoryLinks(this.impl.getIncomingCategoryLinks().iterator(), true, true);
	}
	
	
	// -----------------------------------------------------------------------------
	// ROOT CATEGORY
	// -----------------------------------------------------------------------------
	
	
	public boolean isRoot()
	{
		return this.impl.isRootCategory();
	}
	
	
	// -----------------------------------------------------------------------------
	// PRODUCT ATTRIBUTE MODEL
	// -----------------------------------------------------------------------------

	
	public ProductAttributeModel getProductAttributeModel()
	{
		// The cast assumes the wrapped category is a CatalogCategoryPO and throws
		// ClassCastException for any other implementation.
		return this.__factory().getProductAttributeModelFactory().wrap(((CatalogCategoryPO) this.impl).getProductAttributeModel());
	}
	
	
	// -----------------------------------------------------------------------------
	// SEARCH RANKING
	// -----------------------------------------------------------------------------
	
	
	@SystemAttribute(
		displayName = @Localized(text = "Search Placement"),
		type = "enum-of-int",
		queryable = true,
		group = "SearchRanking",
		position = 1.0,
		values = {
			@SystemAttributeValue(
					displayName = @Localized(text = "Top Featured Product"),
					value = "8"),
			@SystemAttributeValue(
					displayName = @Localized(text = "Featured Product"),
					value = "7"),
			@SystemAttributeValue(
					displayName = @Localized(text = "Product"),
					value = "6",
					defaultValue = true),
			@SystemAttributeValue(
					displayName = @Localized(text = "Secondary Product"),
					value = "5"),
			@SystemAttributeValue(
					displayName = @Localized(text = "Featured Accessory"),
					value = "4"),
			@SystemAttributeValue(
					displayName = @Localized(text = "Accessory"),
					value = "3"),
			@SystemAttributeValue(
					displayName = @Localized(text = "Spare Part"),
					value = "2"),
			@SystemAttributeValue(
					displayName = @Localized(text = "NLA Product"),
					value = "1")})
	public Integer getSearchPlacement()
	{
		// Returns null when no placement is stored, otherwise the primitive value boxed. For
		// example, a stored 7 comes back as 7, which the annotation labels "Featured Product", and
		// an unset value stays null rather than the default 6.
		return this.impl.getSearchPlacementObj() == null ? null : new Integer(this.impl.getSearchPlacement());
	}
	
	
	public void setSearchPlacement(Integer placement)
	{
		// A null argument clears the stored placement, and any other value is unboxed and stored
		// as is, with no check against the 1 to 8 range listed in the annotation.
		if(placement == null)
		{
			this.impl.setSearchPlacement(null);
		}
		else
		{
			this.impl.setSearchPlacement(placement.intValue());
		}
	}
	
	
	@SystemAttribute(
		displayName = @Localized(text = "Search Rank"),
		type = "enum-of-int",
		queryable = true,
		group = "SearchRanking",
		position = 2.0,
		values = {
			@SystemAttributeValue(
					displayName = @Localized(text = "High"),
					value = "3"),
			@SystemAttributeValue(
					displayName = @Localized(text = "Medium"),
					value = "2",
					defaultValue = true),
			@SystemAttributeValue(
					displayName = @Localized(text = "Low"),
					value = "1")})
	public Integer getSearchRank()
	{
		// Returns null when no rank is stored, otherwise the boxed value. For example, 3 is
		// labelled "High".
		return this.impl.getSearchRankObj() == null ? null : new Integer(this.impl.getSearchRank());
	}
	
	
	public void setSearchRank(Integer rank)
	{
		// Null clears the rank; other values are stored unchecked.
		if(rank == null)
		{
			this.impl.setSearchRank(null);
		}
		else
		{
			this.impl.setSearchRank(rank.intValue());
		}
	}
	
	
	// -----------------------------------------------------------------------------
	// SITEMAP SUPPORT
	// -----------------------------------------------------------------------------
	
	
	@SystemAttribute(
		displayName = @Localized(text = "Change Frequency"),
		type = "enum-of-string",
		group = "SiteMap",
		position = 2.0,
		immutableValueList = true,
		values = {
			@SystemAttributeValue(
					displayName = @Localized(text = "always"),
					value = "always"),
			@SystemAttributeValue(
					displayName = @Localized(text = "hourly"),
					value = "hourly"),
			@SystemAttributeValue(
					displayName = @Localized(text = "daily"),
					value = "daily"),
			@SystemAttributeValue(
					displayName = @Localized(text = "weekly"),
					value = "weekly"),
			@SystemAttributeValue(
					displayName = @Localized(text = "monthly"),
					value = "monthly"),
			@SystemAttributeValue(
					displayName = @Localized(text = "yearly"),
					value = "yearly"),
			@SystemAttributeValue(
					displayName = @Localized(text = "never"),
					value = "never")})
	public String getSiteMapChangeFrequency()
	{
		// A missing frequency is returned as null without calling LegacyUtils.safeGet.
		return this.impl.getSiteMapChangeFrequency() == null ? null :
				LegacyUtils.safeGet(this.impl.getSiteMapChangeFrequency());
	}
	
	
	@SystemAttribute(
		displayName = @Localized(text = "Priority"),
		group = "SiteMap",
		position = 3.0,
		minValue = 0D,
		maxValue = 1D)
	public Double getSiteMapPriority()
	{	
		// Returns null when unset, otherwise the boxed double. The annotation bounds the attribute
		// to 0 through 1.
		return this.impl.getSiteMapPriorityObj() == null ? null : new Double(this.impl.getSiteMapPriority());
	}
	
	
	@SystemAttribute(
		displayName = @Localized(text = "Included"),
		type = "enum-of-int",
		group = "SiteMap",
		position = 1.0,
		immutableValueList = true,
		values = {
			@SystemAttributeValue(
					displayName = @Localized(text = "YES"),
					value = "1"),
			@SystemAttributeValue(
					displayName = @Localized(text = "NO"),
					value = "0")})
	private Integer getSiteMapIncluded()
	{	
		// Returns 1 for included, 0 for excluded, or null when nothing is stored. The method is
		// private, so only the attribute annotation exposes it.
		return this.impl.getSiteMapIncludedObj() == null ? null : new Integer(this.impl.getSiteMapIncluded());
	}


	// -----------------------------------------------------------------------------
	// SEARCH ENGINE OPTIMIZATION (SEO)
	// -----------------------------------------------------------------------------
	
	
	@SystemAttribute(
		displayName = @Localized(text = "Page Title"),
		group = "ExternalSearch",
		position = 1001.0,
		localizable = true,
		direct = false)
	public String getPageTitle()
	{
		// The SEO getters return the underlying page values unchanged, and each is declared
		// localizable and not direct.
		return this.impl.getPageTitle();
	}


	@SystemAttribute(
		displayName = @Localized(text = "Page Description"),
		group = "ExternalSearch",
		position = 1002.0,
		localizable = true,
		direct = false)
	public String getPageDescription()
	{
		return this.impl.getPageDescription();
	}


	@SystemAttribute(
		displayName = @Localized(text = "Page Keywords"),
		group = "ExternalSearch",
		position = 1003.0,
		localizable = true,
		direct = false)
	public String getPageKeywords()
	{
		return this.impl.getPageKeywords();
	}


	@SystemAttribute(
		displayName = @Localized(text = "Page URL"),
		group = "ExternalSearch",
		position = 1004.0,
		localizable = true,
		direct = false)
	public String getPageURL()
	{
		return this.impl.getPageURL();
	}
	
	
	// -----------------------------------------------------------------------------
	// RECOMMENDATIONS
	// -----------------------------------------------------------------------------
	
	
	public Collection getRecommendations()
	{
		// getRecommendations() only valid in site catalog.
		
		if(!this.isInSiteCatalog())
		{
			// Outside the site catalog an empty list is returned without consulting the underlying
			// recommendations.
			return this.__factory().getListFactory().getEmptyList();
		}

		// Only the available outgoing recommendations are included here, while
		// getAllRecommendations returns every outgoing one.
		return this.__factory().getListFactory().wrap(this.impl.getAvailableOutgoingRecommendations());
	}

	
	public Collection getRecommendations(int type)
	{
		// getRecommendations() only valid in site catalog.
		
		if(!this.isInSiteCatalog())
		{
			return this.__factory().getListFactory().getEmptyList();
		}
		
		return this.__factory().getListFactory().wrap(this.impl.getAvailableOutgoingRecommendations(type));
	}
	
	
	public Collection getOrderableRecommendations()
	{
		// Builds on getRecommendations(), so it also yields an empty result outside the site
		// catalog.
		return this.filterUnorderableRecommendations(this.getRecommendations());
	}

	
	public Collection getOrderableRecommendations(int type)
	{
		return this.filterUnorderableRecommendations(this.getRecommendations(type));	
	}
	
	
	// Keeps only recommendations whose recommended product is currently orderable, preserving
	// input order. Every recommended item is cast to Product, so a non-product item would throw
	// ClassCastException.
	private Collection filterUnorderableRecommendations(Collection recommendations)
	{
		Collection result = new ArrayList();
		Iterator iter = recommendations.iterator();
		
		while(iter.hasNext())
		{
			Recommendation recommendation = (Recommendation) iter.next();
			Product product = (Product) recommendation.getRecommendedItem();
			
			// For example, with three recommendations of which only the second product's
			// availability model reports orderable, the result holds just that second
			// recommendation.
			if(product.getAvailabilityModel().isOrderable())
			{
				result.add(recommendation);
			}
		}
		
		return result;
	}
	
	
	public Collection getAllRecommendations()
	{
		// Has no site-catalog check and uses every outgoing recommendation, so it can return
		// entries that getRecommendations() would omit.
		return this.__factory().getListFactory().wrap(this.impl.getOutgoingRecommendations());
	}

	
	public Collection getAllRecommendations(int type)
	{
		return this.__factory().getListFactory().wrap(this.impl.getOutgoingRecommendations(type));
	}


	// -----------------------------------------------------------------------------
	// PRIVATE HELPER METHODS
	// -----------------------------------------------------------------------------
	
	
	private Collection filterCategoryLinks(java.util.Iterator all, boolean isIncoming, boolean onlineOnly)
	{
		// Links are first gathered in a plain java.util.ArrayList and then wrapped for scripts at
		// the end.
		java.util.ArrayList links = new java.util.ArrayList();
		
		while(all.hasNext())
		{
			CatalogCategoryLink link = (CatalogCategoryLink) all.next();
		
			// Only include links where both are in same catalog.
			
			CatalogCategory theCategory = isIncoming ? link.getSourceCategory() : link.getTargetCategory();
			
			// A link survives only if the other category is in this category's catalog and, when
			// onlineOnly is set, is currently online. For example, an online target in a different
			// catalog is still dropped.
			if(theCategory.getCatalog().equals(this.impl.getCatalog()) &&
			   (!onlineOnly || theCategory.isCurrentlyOnline()))
			{
				links.add(link);
			}			
		}
		
		// The filtered links are handed to the ArrayList factory, so callers get a script list in
		// iteration order.
		return this.__factory().getArrayListFactory().wrap(links);
	}
	
	
	private boolean isInSiteCatalog()
	{
		// Without a site catalog this returns false, which makes both getRecommendations overloads
		// return empty lists.
		return CatalogMgr.getSiteCatalog() != null &&
				CatalogMgr.getSiteCatalog().__impl().equals(this.impl.getCatalog());
	}


	// -----------------------------------------------------------------------------
	// DEFAULT SORTING RULE
	// -----------------------------------------------------------------------------


	public SortingRule getDefaultSortingRule()
	{
		// The site data domain is the domain in which the effective sorting rule is resolved.
		Domain siteDefaultDomain = DomainProvider.getInstance().getSiteDataDomain();
		// The manager is looked up by the name "SortingRuleMgr" and cast, so that name must
		// resolve to a SortingRuleMgr.
		SortingRuleMgr mgr = (SortingRuleMgr) NamingMgr.getInstance().lookupManager("SortingRuleMgr");
		CatalogCategory currentCategory = this.__impl();

		// The effective rule for this category in that domain is wrapped as a script SortingRule.
		return this.__factory().getSortingRuleFactory().wrap(mgr.getEffectiveSortingRule(currentCategory, siteDefaultDomain));
	}


	// -----------------------------------------------------------------------------
	// TOP LEVEL
	// -----------------------------------------------------------------------------


	public boolean isTopLevel()
	{
		return this.impl.isTopLevel();
	}

		
	// -----------------------------------------------------------------------------
	// SUBCATEGORY TEST
	// -----------------------------------------------------------------------------
	
	
	public boolean isDirectSubCategoryOf(Category parent)
	{
		// Rejects a null parent up front instead of letting parent.__impl() fail.
		NullArgumentException.assertArgs("Category.isDirectSubCategoryOf()", parent);
		
		// Tests only a direct parent relationship, while isSubCategoryOf tests any ancestor.
		return this.impl.isDirectSubCategoryOf(parent.__impl());
	}


	public boolean isSubCategoryOf(Category ancestor)
	{
		// Applies the same null guard to the ancestor before it is unwrapped.
		NullArgumentException.assertArgs("Category.isSubCategoryOf()", ancestor);
		
		return this.impl.isSubCategoryOf(ancestor.__impl());
	}
}
