/*
 * Holds an ordered list of path rules; match() returns true at the first rule that accepts a path,
 * and false for an empty list.
 */
package com.ixraro.phoneboost.cache;

import java.util.ArrayList;

class FileFilter extends ArrayList<FileFilter.Rule> {
    FileFilter addRule(Rule rule) {
        add(rule);
        return this;
    }

    boolean match(String path) {
        for (Rule rule : this) {
            if (rule.match(path)) {
                return true;
            }
        }
        return false;
    }

    interface Rule {
        boolean match(String path);
    }
}
