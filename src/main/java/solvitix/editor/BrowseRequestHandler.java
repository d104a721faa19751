package solvitix.editor;

/**
 * Handles requests to browse to an object.
 */
public interface BrowseRequestHandler {
}
