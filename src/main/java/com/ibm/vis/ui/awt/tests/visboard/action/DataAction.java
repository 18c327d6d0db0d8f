/*
 * Swaps a visualization spec's data definitions for new ones and rewrites every field reference in
 * its grammars so the references point at the new fields. The change pairs old and new data specs
 * by array index. Within each pair, fields are split into categorical fields (those with non-null
 * categories) and other fields, and each list is matched by position. Those pairings form an
 * old-to-new field id map. A second map from new field id to owning data spec id lets each
 * element's data reference follow its position fields. Both maps must be built from the old data
 * before the spec's data array is replaced.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.spec.internal.AestheticSpec;
import com.ibm.vis.spec.internal.AxisSpec;
import com.ibm.vis.spec.internal.DataRefSpec;
import com.ibm.vis.spec.internal.DataSpec;
import com.ibm.vis.spec.internal.DimensionSpec;
import com.ibm.vis.spec.internal.ElementLabelSpec;
import com.ibm.vis.spec.internal.ElementsSpec;
import com.ibm.vis.spec.internal.FacetFieldSpec;
import com.ibm.vis.spec.internal.FacetSpec;
import com.ibm.vis.spec.internal.FieldSpec;
import com.ibm.vis.spec.internal.FieldValueRefSpec;
import com.ibm.vis.spec.internal.GrammarSpec;
import com.ibm.vis.spec.internal.PositionSpec;
import com.ibm.vis.spec.internal.TooltipSpec;
import com.ibm.vis.spec.internal.VisJSONSpec;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Helper class for data property changes.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2011,2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class DataAction
{

    /**
     * Mutates the given spec in place: for every grammar it walks the elements, the dimension axis
     * titles and the facet, and then installs the new data array.
     */
    public void changeData(VisJSONSpec visJSonSpec, DataSpec[] newData) {
        LinkedHashMap<String, String> oldIdsToNewIds = makeFieldMap(visJSonSpec.data, newData);
        // Keyed by new field id so an element's rewritten position reference can be turned into
        // the id of the data spec that owns that field.
        LinkedHashMap<String, String> newFieldsIdsToDataIds = makeDataMap(newData);
        for (GrammarSpec oldGrammar : visJSonSpec.grammar) {
            updateReferencesInElements(oldIdsToNewIds, newFieldsIdsToDataIds, oldGrammar.elements);
            updateReferencesInDimensions(oldIdsToNewIds, oldGrammar.coordinates.dimensions);
            updateReferencesInFacet(oldIdsToNewIds, oldGrammar.facet);
        }
        // Assigned last because every step above still reads the old field ids.
        visJSonSpec.data = newData;
    }

    /**
     * A grammar without a facet is skipped. Otherwise each facet field reference goes through the
     * map, and an id missing from the map becomes null.
     */
    private static void updateReferencesInFacet(LinkedHashMap<String, String> oldIdsToNewIds, FacetSpec facet) {
        if (facet == null) {
            return;
        }
        for (FacetFieldSpec field : facet.fields) {
            String oldRef = field.field.$ref;
            String newRef = oldIdsToNewIds.get(oldRef);
            field.field.$ref = newRef;
        }
    }

    /**
     * Only axis titles carry field references here. Dimensions without axes, and axes without
     * titles, are left alone.
     */
    private static void updateReferencesInDimensions(LinkedHashMap<String, String> oldIdsToNewIds, DimensionSpec[] dimensions) {
        for (DimensionSpec oldDimension : dimensions) {
            if (oldDimension.axis != null && oldDimension.axis.length > 0) {
                for (AxisSpec oldAxis : oldDimension.axis) {
                    if (oldAxis.title != null) {
                        updateReferencesInContent(oldAxis.title, oldIdsToNewIds);
                    }
                }
            }
        }
    }

    /**
     * Rewrites aesthetics, labels, tooltips and positions of each element. When a position field
     * exists, the element's data reference is also replaced. For example, a position ref "a" that
     * maps to "x", where "x" belongs to data spec "d2", gives data.$ref "d2". Elements with no
     * position field keep their existing data reference.
     */
    private static void updateReferencesInElements(LinkedHashMap<String, String> oldIdsToNewIds,
                                            LinkedHashMap<String, String> newFieldsIdsToDataIds, ElementsSpec[] elements) {
        for (ElementsSpec oldElement : elements) {
            // aesthetics
            updateAestheticReferences(oldElement.color, oldIdsToNewIds);
            updateAestheticReferences(oldElement.dashing, oldIdsToNewIds);
            updateAestheticReferences(oldElement.meta, oldIdsToNewIds);
            updateAestheticReferences(oldElement.size, oldIdsToNewIds);
            updateAestheticReferences(oldElement.split, oldIdsToNewIds);
            updateAestheticReferences(oldElement.styleBy, oldIdsToNewIds);
            updateAestheticReferences(oldElement.symbol, oldIdsToNewIds);
            updateAestheticReferences(oldElement.visibility, oldIdsToNewIds);
            // labels
            updateLabelReferences(oldElement.label, oldIdsToNewIds);
            // tooltip
            updateTooltipReferences(oldElement.tooltip, oldIdsToNewIds);
            // position
            String dataId = updatePositionReferences(oldElement.position, oldIdsToNewIds);
            // data ref
            if (dataId != null) {
                // fix up data reference
                DataRefSpec dataRef = new DataRefSpec();
                // Looks up the rewritten (new) field id, which is why the map is keyed by new
                // field ids rather than old ones.
                dataRef.$ref = newFieldsIdsToDataIds.get(dataId);
                oldElement.data = dataRef;
            }
        }
    }

    /** returns a map of field ids to dataspec ids */
    private static LinkedHashMap<String, String> makeDataMap(DataSpec[] data) {
        // If the same field id occurs in two data specs, the later spec wins, because put
        // overwrites the earlier entry.
        LinkedHashMap<String, String> specIdMap = new LinkedHashMap<String, String>();
        for (DataSpec dataSpec : data) {
            String dataId = dataSpec.id;
            FieldSpec[] fields = dataSpec.fields;
            if (fields != null) {
                for (FieldSpec field : fields) {
                    specIdMap.put(field.id, dataId);
                }
            }
        }
        return specIdMap;
    }

    /**
     * A null tooltip array means the element has no tooltips, so nothing is rewritten.
     */
    private static void updateTooltipReferences(TooltipSpec[] tooltips, LinkedHashMap<String, String> oldIdsToNewIds) {
        if (tooltips == null) {
            return;
        }
        for (TooltipSpec tooltipSpec : tooltips) {
            Object[] content = tooltipSpec.content;
            updateReferencesInContent(content, oldIdsToNewIds);
        }
    }

    /**
     * Label color and size are single aesthetics. They are wrapped in one-element arrays so the
     * array-based aesthetic updater can handle them.
     */
    private static void updateLabelReferences(ElementLabelSpec[] labels, LinkedHashMap<String, String> oldIdsToNewIds) {
        if (labels == null) {
            return;
        }
        for (ElementLabelSpec labelSpec : labels) {
            if (labelSpec.color != null) {
                updateAestheticReferences(new AestheticSpec[] {labelSpec.color}, oldIdsToNewIds);
            }
            if (labelSpec.size != null) {
                updateAestheticReferences(new AestheticSpec[] {labelSpec.size}, oldIdsToNewIds);
            }
            updateReferencesInContent(labelSpec.content, oldIdsToNewIds);
        }
    }

    /**
     * Content mixes literal strings with field value references. Only the references are
     * rewritten, in place.
     */
    private static void updateReferencesInContent(Object[] content, LinkedHashMap<String, String> oldIdsToNewIds) {
        for (Object object : content) {
            // Every non-string entry is cast to FieldValueRefSpec, so content may hold only those
            // two kinds of value.
            if (!BasicFactory.isString(object)) {
                FieldValueRefSpec ref = (FieldValueRefSpec)object;
                String oldRef = ref.$ref;
                String newRef = oldIdsToNewIds.get(oldRef);
                ref.$ref = newRef;
            }
        }
    }

    /**
     * Each aesthetic's field reference is replaced through the map. A null array, for an aesthetic
     * the element does not use, is skipped.
     */
    private static void updateAestheticReferences(AestheticSpec[] aesthetics, LinkedHashMap<String, String> oldIdsToNewIds) {
        if (aesthetics == null) {
            return;
        }
        for (AestheticSpec aesthetic : aesthetics) {
            String oldRef = aesthetic.field.$ref;
            String newRef = oldIdsToNewIds.get(oldRef);
            aesthetic.field.$ref = newRef;
        }
    }

    /**
     * Returns the element's rewritten position field id, or null when there are no positions or
     * none has a field.
     */
    private static String updatePositionReferences(PositionSpec[] positions, LinkedHashMap<String, String> oldIdsToNewIds) {
        if (positions == null) {
            return null;
        }
        String dataId = null;
        for (PositionSpec positionSpec : positions) {
            if (positionSpec.field != null) {
                positionSpec.field.$ref = oldIdsToNewIds.get(positionSpec.field.$ref);
                dataId = positionSpec.field.$ref; // the last position field decides the element's data reference
            }
        }
        return dataId;
    }

    /**
     * Walks the old data specs by index. For example, old fields [a(cat), b, c(cat)] against new
     * [x(cat), y, z(cat)] give a→x and c→z from the categorical lists and b→y from the other list.
     */
    private static LinkedHashMap<String, String> makeFieldMap(DataSpec[] oldData, DataSpec[] newData) {
        // get old id -> new id map
        LinkedHashMap<String, String> oldToNewMap = new LinkedHashMap<String, String>();
        ArrayList<FieldSpec> newCategorical = null;
        ArrayList<FieldSpec> newNormal = null;
        for (int i = 0; i < oldData.length; i++) {
            Object[] oldLists = makeListsOfFields(oldData[i]);
            ArrayList<FieldSpec> oldCategorical = (ArrayList<FieldSpec>)oldLists[0];
            ArrayList<FieldSpec> oldNormal = (ArrayList<FieldSpec>)oldLists[1];
            // When there are fewer new data specs than old ones, the lists from the last new data
            // spec seen are kept and reused for the remaining old specs.
            if (i < newData.length) {
                Object[] newLists = makeListsOfFields(newData[i]);
                newCategorical = (ArrayList<FieldSpec>)newLists[0];
                newNormal = (ArrayList<FieldSpec>)newLists[1];
            }
            addToMap(oldCategorical, newCategorical, oldToNewMap);
            addToMap(oldNormal, newNormal, oldToNewMap);
        }
        return oldToNewMap;
    }

    /**
     * Pairs old and new fields by list position. Once the new list runs out, the remaining old ids
     * keep the last new id assigned. For example, old [a,b,c] and new [x,y] give a→x, b→y and c→y.
     */
    private static void addToMap(ArrayList<FieldSpec> oldCategorical, ArrayList<FieldSpec> newCategorical,
                          LinkedHashMap<String, String> oldToNewMap) {
        int oldListSize = oldCategorical.size();
        int newListSize = newCategorical.size();
        String newId = null;
        for (int i = 0; i < oldListSize; i++) {
            if (i < newListSize) {
                newId = newCategorical.get(i).id;
            }
            String oldId = oldCategorical.get(i).id;
            oldToNewMap.put(oldId, newId);
        }
    }

    /**
     * Returns a two-element array whose index 0 holds the categorical fields and index 1 holds the
     * rest, each in declaration order. A data spec with no fields yields two empty lists.
     */
    private static Object[] makeListsOfFields(DataSpec data) {
        ArrayList<FieldSpec> categorical = new ArrayList<FieldSpec>();
        ArrayList<FieldSpec> nonCategorical = new ArrayList<FieldSpec>();
        FieldSpec[] fields = data.fields;
        if (fields != null) {
            for (FieldSpec field : fields) {
                // The presence of a categories array is the only test for a categorical field.
                if (field.categories == null) {
                    nonCategorical.add(field);
                } else {
                    categorical.add(field);
                }
            }
        }
        return new Object[] {categorical, nonCategorical};
    }

}
