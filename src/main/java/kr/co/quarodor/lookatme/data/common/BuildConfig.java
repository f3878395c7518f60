package kr.co.quarodor.lookatme.data.common;

public class BuildConfig {
}
