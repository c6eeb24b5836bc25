/*
 * One-method callback; reward placements pass their own name through it.
 */
package com.zensarel.unity.ad;

interface CallBack<T>
{
    void call(T n);
}
