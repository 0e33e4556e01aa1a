// Stand-in for the platform's catalog category: a category of a catalog with its parent, position-sorted sub categories, product assignments, links, recommendations, online flag and dates, and presentation, search and sitemap attributes.
package com.dralelor.beehive.xcs.capi.catalog;

import com.dralelor.beehive.core.capi.content.MediaFile;
import com.dralelor.beehive.xcs.capi.product.Product;
import com.dralelor.component.mvc.capi.catalog.Catalog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public class CatalogCategory {

    private final String name;
    private final Catalog catalog;
    private final CatalogCategory parent;
    private double position;
    private final List<CatalogCategory> subCategories = new ArrayList<CatalogCategory>();
    private final List<ProductCategoryAssignment> assignments = new ArrayList<ProductCategoryAssignment>();
    private final List<CatalogCategoryLink> outgoingLinks = new ArrayList<CatalogCategoryLink>();
    private final List<CatalogCategoryLink> incomingLinks = new ArrayList<CatalogCategoryLink>();
    private final List<Recommendation> recommendations = new ArrayList<Recommendation>();
    private boolean online = true;
    private Date validFrom;
    private Date validTo;
    private String template;
    private String displayName;
    private String description;
    private MediaFile image;
    private MediaFile thumbnail;
    private Integer searchPlacement;
    private Integer searchRank;
    private String siteMapChangeFrequency;
    private Double siteMapPriority;
    private Integer siteMapIncluded;
    private String pageTitle;
    private String pageDescription;
    private String pageKeywords;
    private String pageURL;

    /** A root category of the catalog. */
    public CatalogCategory(String name, Catalog catalog) {
        this(name, catalog, null);
    }

    /** A sub category, in its parent's catalog. */
    public CatalogCategory(String name, CatalogCategory parent) {
        this(name, parent.catalog, parent);
    }

    private CatalogCategory(String name, Catalog catalog, CatalogCategory parent) {
        this.name = name;
        this.catalog = catalog;
        this.parent = parent;
        if (parent != null) {
            parent.subCategories.add(this);
        }
    }

    public String getName() {
        return name;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    // -- hierarchy

    public CatalogCategory getParent() {
        return parent;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public List<CatalogCategory> getSortedSubCategories() {
        List<CatalogCategory> sorted = new ArrayList<CatalogCategory>(subCategories);
        sorted.sort(Comparator.comparingDouble(c -> c.position));
        return sorted;
    }

    public List<CatalogCategory> getSortedOnlineSubCategories() {
        return getSortedSubCategories().stream().filter(CatalogCategory::isCurrentlyOnline).collect(Collectors.toList());
    }

    public boolean isRootCategory() {
        return parent == null;
    }

    public boolean isTopLevel() {
        return parent != null && parent.isRootCategory();
    }

    public boolean isDirectSubCategoryOf(CatalogCategory category) {
        return parent != null && parent == category;
    }

    public boolean isSubCategoryOf(CatalogCategory category) {
        for (CatalogCategory c = parent; c != null; c = c.parent) {
            if (c == category) {
                return true;
            }
        }
        return false;
    }

    // -- products

    public ProductCategoryAssignment assignProduct(Product product, double position) {
        ProductCategoryAssignment assignment = new ProductCategoryAssignment(product, position);
        assignments.add(assignment);
        return assignment;
    }

    public Collection<ProductCategoryAssignment> getProductCategoryAssignments() {
        return new ArrayList<ProductCategoryAssignment>(assignments);
    }

    public Collection<ProductCategoryAssignment> getOnlineProductCategoryAssignments() {
        return assignments.stream().filter(ProductCategoryAssignment::isOnline).collect(Collectors.toList());
    }

    /** The assigned products by their position. */
    public Iterator<Product> createSortedProductsIterator() {
        return assignments.stream().sorted(Comparator.comparingDouble(ProductCategoryAssignment::getPosition))
                .map(ProductCategoryAssignment::getProduct).iterator();
    }

    public Collection<Product> getOnlineProducts() {
        return getOnlineProductCategoryAssignments().stream().map(ProductCategoryAssignment::getProduct).collect(Collectors.toList());
    }

    // -- links

    public CatalogCategoryLink addOutgoingLink(CatalogCategory target, int type, double position) {
        CatalogCategoryLink link = new CatalogCategoryLink(this, target, type, position);
        outgoingLinks.add(link);
        target.incomingLinks.add(link);
        return link;
    }

    public Iterator<CatalogCategoryLink> createOutgoingCategoryLinksSortedIterator() {
        return outgoingLinks.stream().sorted(Comparator.comparingDouble(CatalogCategoryLink::getPosition)).iterator();
    }

    public Collection<CatalogCategoryLink> getOutgoingCategoryLinks(int type) {
        return outgoingLinks.stream().filter(l -> l.getType() == type).collect(Collectors.toList());
    }

    public Collection<CatalogCategoryLink> getIncomingCategoryLinks() {
        return new ArrayList<CatalogCategoryLink>(incomingLinks);
    }

    public Collection<CatalogCategoryLink> getIncomingCategoryLinks(int type) {
        return incomingLinks.stream().filter(l -> l.getType() == type).collect(Collectors.toList());
    }

    // -- recommendations

    public Recommendation addRecommendation(Product product, int type) {
        Recommendation recommendation = new Recommendation(product, type);
        recommendations.add(recommendation);
        return recommendation;
    }

    public List<Recommendation> getOutgoingRecommendations() {
        return new ArrayList<Recommendation>(recommendations);
    }

    public List<Recommendation> getOutgoingRecommendations(int type) {
        return recommendations.stream().filter(r -> r.getRecommendationType() == type).collect(Collectors.toList());
    }

    public List<Recommendation> getAvailableOutgoingRecommendations() {
        return recommendations.stream().filter(Recommendation::isAvailable).collect(Collectors.toList());
    }

    public List<Recommendation> getAvailableOutgoingRecommendations(int type) {
        return getOutgoingRecommendations(type).stream().filter(Recommendation::isAvailable).collect(Collectors.toList());
    }

    // -- online

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public Date getValidTo() {
        return validTo;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    /** The online flag is set and now lies within the dates that are set. */
    public boolean isCurrentlyOnline() {
        Date now = new Date();
        return online && (validFrom == null || !now.before(validFrom)) && (validTo == null || now.before(validTo));
    }

    // -- presentation

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public MediaFile getImage() {
        return image;
    }

    public void setImage(MediaFile image) {
        this.image = image;
    }

    public MediaFile getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(MediaFile thumbnail) {
        this.thumbnail = thumbnail;
    }

    // -- search ranking

    public Integer getSearchPlacementObj() {
        return searchPlacement;
    }

    public int getSearchPlacement() {
        return searchPlacement == null ? 0 : searchPlacement;
    }

    public void setSearchPlacement(Integer searchPlacement) {
        this.searchPlacement = searchPlacement;
    }

    public Integer getSearchRankObj() {
        return searchRank;
    }

    public int getSearchRank() {
        return searchRank == null ? 0 : searchRank;
    }

    public void setSearchRank(Integer searchRank) {
        this.searchRank = searchRank;
    }

    // -- sitemap

    public String getSiteMapChangeFrequency() {
        return siteMapChangeFrequency;
    }

    public void setSiteMapChangeFrequency(String siteMapChangeFrequency) {
        this.siteMapChangeFrequency = siteMapChangeFrequency;
    }

    public Double getSiteMapPriorityObj() {
        return siteMapPriority;
    }

    public double getSiteMapPriority() {
        return siteMapPriority == null ? 0 : siteMapPriority;
    }

    public void setSiteMapPriority(Double siteMapPriority) {
        this.siteMapPriority = siteMapPriority;
    }

    public Integer getSiteMapIncludedObj() {
        return siteMapIncluded;
    }

    public int getSiteMapIncluded() {
        return siteMapIncluded == null ? 0 : siteMapIncluded;
    }

    public void setSiteMapIncluded(Integer siteMapIncluded) {
        this.siteMapIncluded = siteMapIncluded;
    }

    // -- search engine optimization

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageDescription() {
        return pageDescription;
    }

    public void setPageDescription(String pageDescription) {
        this.pageDescription = pageDescription;
    }

    public String getPageKeywords() {
        return pageKeywords;
    }

    public void setPageKeywords(String pageKeywords) {
        this.pageKeywords = pageKeywords;
    }

    public String getPageURL() {
        return pageURL;
    }

    public void setPageURL(String pageURL) {
        this.pageURL = pageURL;
    }
}
