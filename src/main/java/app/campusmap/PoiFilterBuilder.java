/*
 * Collects POI filter values in a fluent chain: one id, a sorted, duplicate-free set of category
 * ids and at most one POI id, read back through getters that return the live sets rather than
 * copies.
 */
package app.campusmap;

import java.util.Collection;
import java.util.TreeSet;

/**
 * Collects an id, category ids and a POI id for filtering POIs.
 */
public final class PoiFilterBuilder {
	private Long       			 id;
	private final Collection<Long> categoryIds = new TreeSet<>();
	private final Collection<Long> poiIds 	   = new TreeSet<>();

	Long getId() {
		return id;
	}
	
	Collection<Long> getCategoryIds() {
		return categoryIds;
	}
	
	Collection<Long> getPoiIds() {
		return poiIds;
	}
	
	public PoiFilterBuilder withId(Long id) {
		this.id = id;
		return this;
	}
	
	public PoiFilterBuilder withCategoryIds(Collection<Long> categoryIds) {
		// Replaces rather than merges; null leaves the set empty.
		this.categoryIds.clear();
		if(categoryIds != null) {
			this.categoryIds.addAll(categoryIds);
		}
		return this;
	}
	
	public PoiFilterBuilder withPoiId(Long poiId) {
		this.poiIds.clear();
		if(poiId != null) {
			this.poiIds.add(poiId);
		}
		return this;
	}
}
