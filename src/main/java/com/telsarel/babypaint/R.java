package com.telsarel.babypaint;

public final class R {
}
