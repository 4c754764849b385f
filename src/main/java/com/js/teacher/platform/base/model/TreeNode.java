/*
 * Serializable tree node that links a ResourceInfo2 tag to its parent and children and holds an
 * expanded flag. Parent and child links are set separately, so callers must keep the two sides
 * consistent.
 */
package com.js.teacher.platform.base.model;

import com.js.teacher.platform.model.ResourceInfo2;

import java.io.Serializable;
import java.util.ArrayList;

public class TreeNode implements Serializable{

    private ResourceInfo2 tag;

    private TreeNode parent;

    private boolean visible=true;

    private ArrayList<TreeNode> children;

    private boolean expanded;

    public TreeNode getParent() {
        return parent;
    }

    public void setTag(ResourceInfo2 tag) {
        this.tag = tag;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public void setChildren(ArrayList<TreeNode> children) {
        this.children = children;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public ResourceInfo2 getTag() {
        return tag;
    }

    public ArrayList<TreeNode> getChildren() {
        return children;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Returns an empty list for a collapsed node. For an expanded node it lists the direct
     * children first, then appends each child's expanded descendants in child order. For example,
     * expanded A with children B (expanded, with child D) and C gives [B, C, D]. An expanded node
     * with null children throws.
     */
    public ArrayList<TreeNode> getAllChildren() {

        if (!expanded) {
            return new ArrayList<>();
        } else {
            ArrayList<TreeNode> allChildren = new ArrayList<>();
            allChildren.addAll(getChildren());

            for (TreeNode node : getChildren()) {
                allChildren.addAll(node.getAllChildren());
            }

            return allChildren;
        }
    }

}
