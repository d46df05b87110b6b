/*
 * Declares an empty class with no constructor parameters, supertype or members.
 */
package com.evleto.business_expand.widget

class ClassCourseTagLayout
