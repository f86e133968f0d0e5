/*
 * Compares element by element in order, so [1, 2] and [2, 1] are unequal, and so are collections
 * of different sizes.
 */
package com.dalvivik.proconnect.extensions

inline fun <reified E> Collection<E>.checkCollectionEquality(collection: Collection<E>): Boolean =
        this.toTypedArray().contentEquals(collection.toTypedArray())
