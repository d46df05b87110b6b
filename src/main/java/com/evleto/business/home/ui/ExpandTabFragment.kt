package com.evleto.business.home.ui
