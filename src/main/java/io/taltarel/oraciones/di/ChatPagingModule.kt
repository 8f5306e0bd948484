/*
 * Qualifier that marks the injected chat message PagingModule binding.
 */
package io.taltarel.oraciones.di

import javax.inject.Qualifier

@Qualifier
annotation class ChatPagingModule
