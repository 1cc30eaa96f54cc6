package com.evdeno.tjdL4;

public final class R
{
}
