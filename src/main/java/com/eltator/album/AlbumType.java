package com.eltator.album;

/**
 * Which media an album list holds.
 */
public enum AlbumType {
    AlbumTypeAll, AlbumTypePhoto, AlbumTypeVideo
}
