package com.ibm.vis.ui.awt.tests.visboard.template;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.spec.internal.DataSpec;
import com.ibm.vis.spec.internal.FieldSpec;
import com.ibm.vis.spec.internal.VisJSONSpec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApplyTemplate {

    private final VisJSONSpec template;
    public String reason;
    private static int index = 0;

    public ApplyTemplate(VisJSONSpec template) {
        super();

        this.template = template;
    }

    public VisJSONSpec build(VisJSONSpec spec) {
        reason = null;

        // Only data sources that carry rows are matched; the list positions pair the nth template
        // source with the nth spec source.
        List<DataSpec> templateData = getRealData(template.data);
        List<DataSpec> specData = getRealData(spec.data);

        // More template sources than spec sources cannot be paired, so the build fails and leaves
        // the cause in reason.
        if (templateData.size() > specData.size()) {
            reason = "There are too few data sources for the template";
            return null;
        }

        // The spec's references are gathered once and updated in place as fields are renamed, so
        // later sources see the new ids.
        Set<String> allRefs = findAllReferences(spec);

        DataSpec[] newData = new DataSpec[template.data.length];
        for (int i = 0; i < template.data.length; i++) {
            DataSpec dataSpec = template.data[i];

            // First, find the matching data source
            int index = templateData.indexOf(dataSpec);
            // A template source without rows is copied into the result unchanged.
            if (index < 0) {
                newData[i] = template.data[i];
                continue;
            }

            newData[i] = makeSimpleMatch(specData.get(index), templateData.get(index), allRefs);
            // A failed field match aborts the whole build; reason has already been set by
            // makeSimpleMatch.
            if (newData[i] == null) {
                return null;
            }
        }

        // The result shares grammar and legends with the template, so changing them alters the
        // template too.
        VisJSONSpec result = new VisJSONSpec();

        result.grammar = template.grammar;
        // TODO deep copy grammar

        result.legends = template.legends;
        // TODO deep copy legends

        result.data = newData;

        return result;
    }

    private List<DataSpec> getRealData(DataSpec[] dataSpecs) {
        List<DataSpec> list = new ArrayList<DataSpec>();
        for (DataSpec spec : dataSpecs) {
            if (spec.rows != null) {
                list.add(spec);
            }
        }

        return list;
    }

    /**
     * Renames the spec's fields in place and returns the same spec object, so the caller's spec is
     * altered even when matching later fails.
     */
    private DataSpec makeSimpleMatch(DataSpec specData, DataSpec templateData, Set<String> allRefs) {
        Set<String> templateRefs = findAllReferences(template);
        Set<String> importantFields = new HashSet<String>();
        for (FieldSpec field : templateData.fields) {
            if (templateRefs.contains(field.id)) {
                importantFields.add(field.id);
            }
        }

        // First, give everything unique ID's so we don't get any overlaps
        String prefix = "id" + (index++) + "_";
        for (int i = 0; i < specData.fields.length; i++) {
            FieldSpec field = specData.fields[i];
            if (field.label == null) {
                // No label already set, so use the ID
                // TODO this seems like problematic behaviour
                field.label = field.id;
            }

            boolean referenced = allRefs.contains(field.id);
            if (referenced) {
                /* If there are references to this field, we need to update
                 * those references as we change the id.  The easiest thing
                 * to do is just remove the id here and add the new one later.
                 */
                allRefs.remove(field.id);
            }

            field.id = prefix + i;

            if (referenced) {
                allRefs.add(field.id);
            }
        }

        // Holds fields already taken, so no spec field is matched to two template fields.
        Set<FieldSpec> oldFields = new HashSet<FieldSpec>();

        for (FieldSpec field : templateData.fields) {
            if (!importantFields.contains(field.id)) {
                continue;
            }

            FieldSpec match = getMatch(field, specData, oldFields, allRefs);
            if (match == null) {
                reason = "Could not find a match for field '" + field.id + "'. IDs needed: " + importantFields.toString();
                return null;
            }

            match.id = field.id;
            oldFields.add(match);
        }

        specData.id = templateData.id;
        return specData;
    }

    /**
     * Returns null when no candidate scores above zero, so a field that only scores the 0.5
     * reference boost with a -1 type mismatch is still rejected.
     */
    private FieldSpec getMatch(FieldSpec field, DataSpec specData, Set<FieldSpec> oldFields, Set<String> allRefs) {
        double bestScore = 0;
        FieldSpec best = null;

        for (FieldSpec oldField : specData.fields) {
            if (oldFields.contains(oldField)) {
                continue;
            }

            double score = matchScore(field, oldField);
            if (allRefs.contains(oldField.id)) {
                // This gives a slight boost to things which have references
                score += 0.5;
            }

            if (score > bestScore) {
                bestScore = score;
                best = oldField;
            }
        }

        return best;
    }

    /**
     * Numeric to numeric scores 1, a type mismatch scores -1, and two categorical fields score
     * more the more categories they have and the closer their counts are.
     */
    private double matchScore(FieldSpec field, FieldSpec oldField) {
        double score = 0;
        if (field.categories == null) {
            if (oldField.categories == null) {
                /* Both are numbers - so the match is ok.  To decide between
                 * different choices, we could use the range, to find the
                 * best numeric field. However, if we end up with two the
                 * same, then order matters.
                 */
                score += 1;
            } else {
                // We needed a number, but got a category
                score -= 1;
            }
        } else {
            if (oldField.categories == null) {
                // Wanted a category, but didn't get one
                score -= 1;
            } else {
                // Both categories
                int a = field.categories.length;
                int b = oldField.categories.length;
                int max = Math.max(a, b);

                /* To get a value between 0 and 1, we take one minus the
                 * ratio [max-min] / [max+min], so that e.g. 3 and 2
                 * categories give 0.8.
                 */
                int min = Math.min(a, b);
                // For 3 and 2 categories the ratio is 1 - 1/5 = 0.8 and the score is 3 * 0.8 =
                // 2.4; equal counts give ratio 1.
                double ratio = 1 - (Math.abs(max - min) / (double)(max + min));

                score += max * ratio;
            }
        }

        return score;
    }

    private Set<String> findAllReferences(VisJSONSpec other) {
        HashSet<String> allRefs = new HashSet<String>();
        findIDs(other.toJSON(), allRefs);
        return allRefs;
    }

    /**
     * Walks the spec's JSON tree and records every "$ref" value, at any depth.
     */
    private void findIDs(Object item, HashSet<String> refs) {
        if (item instanceof JSONArray) {
            for (Object child : (JSONArray)item) {
                findIDs(child, refs);
            }
        } else if (item instanceof JSONObject) {
            JSONObject json = (JSONObject)item;
            Object ref = json.get("$ref");
            if (ref != null) {
                refs.add((String)ref);
            }

            for (Object child : json.values()) {
                findIDs(child, refs);
            }
        }
    }
}
