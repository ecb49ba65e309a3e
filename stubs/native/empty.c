int lgz_native_stand_in;
