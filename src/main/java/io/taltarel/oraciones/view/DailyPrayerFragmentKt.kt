package io.taltarel.oraciones.view
