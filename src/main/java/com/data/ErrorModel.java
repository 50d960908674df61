package com.data;

/**
 * Error part of StringResult and UploadSerialPicResult; it carries no fields.
 */
public class ErrorModel
{
}
