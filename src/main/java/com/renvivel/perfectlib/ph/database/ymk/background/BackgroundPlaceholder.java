package com.renvivel.perfectlib.ph.database.ymk.background;

// Empty placeholder class.
class BackgroundPlaceholder { }
