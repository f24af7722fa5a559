package com.quickblox.core.request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for QuickBlox's query of a request (QuickBlox, a chat server that can't be had, is
 * replaced in memory in this folder). The in-memory server applies it to its documents: every rule
 * must hold. Values compare as text; in and or take values and comma lists of values, where "null"
 * stands for a missing field, and match a list field on any element.
 */
public class QBRequestGetBuilder {

    private final List<Object[]> rules = new ArrayList<>();
    private String sortDescField;
    private int pagesLimit = -1;

    public void setPagesLimit(final int pagesLimit) {

        this.pagesLimit = pagesLimit;
    }

    public void in(final String field, final Object... values) {

        rules.add(new Object[] {"in", field, values});
    }

    public void or(final String field, final Object... values) {

        rules.add(new Object[] {"in", field, values});
    }

    public void eq(final String field, final Object value) {

        rules.add(new Object[] {"eq", field, value});
    }

    public void lt(final String field, final Object value) {

        rules.add(new Object[] {"lt", field, value});
    }

    public void sortDesc(final String field) {

        sortDescField = field;
    }

    /**
     * The documents that pass every rule, sorted and cut to the limit as asked (the server's side
     * of the query).
     */
    public List<Map<String, Object>> apply(final List<Map<String, Object>> documents) {

        final List<Map<String, Object>> result = new ArrayList<>();

        for (final Map<String, Object> document : documents) {
            if (matches(document)) {
                result.add(document);
            }
        }

        if (sortDescField != null) {
            // Records come in the order they were stored: reversed first, equal values stay newest
            // first.
            Collections.reverse(result);
            result.sort((a, b) -> compare(b.get(sortDescField), a.get(sortDescField)));
        }

        return (pagesLimit >= 0) && (result.size() > pagesLimit) ? new ArrayList<>(result.subList(0, pagesLimit)) : result;
    }

    private boolean matches(final Map<String, Object> document) {

        for (final Object[] rule : rules) {
            final Object value = document.get((String) rule[1]);

            switch ((String) rule[0]) {
                case "eq":
                    if (!String.valueOf(value).equals(String.valueOf(rule[2]))) {
                        return false;
                    }
                    break;
                case "lt":
                    if ((value == null) || (compare(value, rule[2]) >= 0)) {
                        return false;
                    }
                    break;
                default:
                    final Set<String> accepted = new HashSet<>();

                    for (final Object item : (Object[]) rule[2]) {
                        accepted.addAll(Arrays.asList(String.valueOf(item).split(",")));
                    }
                    boolean found = false;

                    for (final Object item : value instanceof List ? (List<?>) value : Collections.singletonList(value)) {
                        found |= accepted.contains(String.valueOf(item));
                    }
                    if (!found) {
                        return false;
                    }
            }
        }
        return true;
    }

    private static int compare(final Object a, final Object b) {

        if ((a instanceof Number) && (b instanceof Number)) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
